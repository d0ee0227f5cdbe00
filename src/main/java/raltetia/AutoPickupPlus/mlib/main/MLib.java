/*
 * Builds one instance of each helper service for a plugin and hands them out through getters and
 * short accessors. The constructor wires them in a fixed order. The compatibility service comes
 * first and feeds an AdapterInitializer, whose version-specific adapters go to the NMS, item
 * codec, message, title and packet services. The logger is built before every service that takes
 * it. The data service is the one exception: it is created lazily on first request. Construction
 * ends by logging the detected server version.
 */
package raltetia.AutoPickupPlus.mlib.main;

import java.io.File;

import lombok.Getter;

import raltetia.AutoPickupPlus.mlib.adapter.AdapterInitializer;
import raltetia.AutoPickupPlus.mlib.apis.CompatibilityAPI;
import raltetia.AutoPickupPlus.mlib.apis.ConfigurationAPI;
import raltetia.AutoPickupPlus.mlib.apis.ContainerAPI;
import raltetia.AutoPickupPlus.mlib.apis.DependencyAPI;
import raltetia.AutoPickupPlus.mlib.apis.LoggerAPI;
import raltetia.AutoPickupPlus.mlib.apis.MessagesAPI;
import raltetia.AutoPickupPlus.mlib.apis.NMSAPI;
import raltetia.AutoPickupPlus.mlib.apis.PacketAPI;
import raltetia.AutoPickupPlus.mlib.apis.ParticleAPI;
import raltetia.AutoPickupPlus.mlib.apis.PermissionAPI;
import raltetia.AutoPickupPlus.mlib.apis.PlaceholderAPI;
import raltetia.AutoPickupPlus.mlib.apis.PluginManagerAPI;
import raltetia.AutoPickupPlus.mlib.apis.RandomnessAPI;
import raltetia.AutoPickupPlus.mlib.apis.StringAPI;
import raltetia.AutoPickupPlus.mlib.apis.TimesAPI;
import raltetia.AutoPickupPlus.mlib.apis.TitleAPI;
import raltetia.AutoPickupPlus.mlib.apis.WorldGuardAPI;
import raltetia.AutoPickupPlus.mlib.data.DataAPI;
import raltetia.AutoPickupPlus.mlib.data.item.ItemNbtCodec;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MLib {
    /**
     * Lombok generates a getter for each annotated field, and the short accessors further down
     * return the same fields.
     */
    @Getter
    private NMSAPI nmsAPI;
    @Getter
    private PacketAPI packetAPI;
    @Getter
    private PermissionAPI permissionAPI;
    @Getter
    private PluginManagerAPI pluginManagerAPI;
    @Getter
    private StringAPI stringAPI;
    @Getter
    private TitleAPI titleAPI;
    @Getter
    private WorldGuardAPI worldGuardAPI;
    @Getter
    private LoggerAPI loggerAPI;
    @Getter
    private ParticleAPI particleAPI;
    @Getter
    private ConfigurationAPI configurationAPI;
    @Getter
    private PlaceholderAPI placeholderAPI;
    @Getter
    private MessagesAPI messagesAPI;
    @Getter
    private RandomnessAPI randomnessAPI;
    @Getter
    private TimesAPI timesAPI;
    @Getter
    private ContainerAPI containerAPI;
    @Getter
    private CompatibilityAPI compatibilityApi;
    @Getter
    private DependencyAPI dependencyAPI;
    /**
     * Stays null until data() is first called, so getDataAPI() can return null where data() would
     * build the instance.
     */
    @Getter
    private DataAPI dataAPI;

    @Getter
    private JavaPlugin plugin;

    public MLib(JavaPlugin plugin) {
        this.plugin = plugin;

        // Must come first, because AdapterInitializer takes it, NMSAPI reads it and
        // showServerInformation queries it.
        this.compatibilityApi = new CompatibilityAPI();

        // Kept only as a local; the same communication adapter is handed to both MessagesAPI and
        // TitleAPI.
        AdapterInitializer adapterInitializer = new AdapterInitializer(compatibilityApi);

        pluginManagerAPI = new PluginManagerAPI();
        randomnessAPI = new RandomnessAPI();
        worldGuardAPI = new WorldGuardAPI();
        timesAPI = new TimesAPI();
        // Takes randomnessAPI, so that field must already be assigned here.
        stringAPI = new StringAPI(randomnessAPI);

        // Receives this while the constructor is still running, so every field assigned after this
        // line is still null at this point.
        loggerAPI = new LoggerAPI(this);

        dependencyAPI = new DependencyAPI(this, plugin, loggerAPI);
        // Runs when only compatibility, plugin manager, randomness, WorldGuard, times, string and
        // logger services are set; moving later services above it changes what exists during this
        // call.
        dependencyAPI.resolveAndInject();

        nmsAPI = new NMSAPI(compatibilityApi, adapterInitializer.getNbtAdapter());

        // Static install on ItemNbtCodec; the codec adapter is not kept in a field of this
        // instance.
        ItemNbtCodec.install(adapterInitializer.getItemCodecAdapter());

        configurationAPI = new ConfigurationAPI(plugin, loggerAPI, this);
        permissionAPI = new PermissionAPI(plugin);
        messagesAPI = new MessagesAPI(loggerAPI, plugin, this,
                adapterInitializer.getCommunicationAdapter());
        containerAPI = new ContainerAPI(plugin, loggerAPI);
        particleAPI = new ParticleAPI();
        placeholderAPI = new PlaceholderAPI(pluginManagerAPI, plugin, loggerAPI);
        // Taken ready-made from the initializer rather than constructed here.
        packetAPI = adapterInitializer.getPacketAPI();
        titleAPI = new TitleAPI(adapterInitializer.getCommunicationAdapter());

        showServerInformation();
    }

    private void showServerInformation() {
        CompatibilityAPI.Versions version = compatibilityApi.getServerVersion();
        String hash = compatibilityApi.calculateMappingsHash();
        // Keeps the first six characters, or "unkn" when the hash is null; a non-null hash shorter
        // than six characters makes substring throw.
        hash = (hash == null ? "unkn" : hash.substring(0, 6));
        loggerAPI.information(
                "Server version is most likely " + version.getVersionString() + " ("
                        + version.getVersionNumber() + ", " + version.getNmsVersion() + " :: "
                        + hash + ")");
    }

    /**
     * Each listener is registered against the owning plugin; an empty call registers nothing.
     */
    public void registerListener(Listener... listeners) {
        for (Listener l : listeners) {
            getPlugin().getServer().getPluginManager().registerEvents(l, getPlugin());
        }
    }

    public boolean isDebug() {
        // Checked on every call, not cached: true when a "dev" entry exists in the parent of the
        // data folder, e.g. a data folder of plugins/X checks plugins/dev.
        return new File(plugin.getDataFolder().getParent() + File.separator + "dev").exists();
    }

    /**
     * Synchronized so concurrent first calls build only one DataAPI; the logger's information
     * method is passed as a callback.
     */
    public synchronized DataAPI data() {
        if (dataAPI == null)
            this.dataAPI = new DataAPI(this, loggerAPI::information);
        return dataAPI;
    }

    /**
     * Unlike data(), none of these accessors creates anything; each returns the field set in the
     * constructor.
     */
    public NMSAPI nms() {
        return nmsAPI;
    }

    public PacketAPI packet() {
        return packetAPI;
    }

    public PermissionAPI permission() {
        return permissionAPI;
    }

    public PluginManagerAPI pluginManager() {
        return pluginManagerAPI;
    }

    public StringAPI string() {
        return stringAPI;
    }

    public TitleAPI title() {
        return titleAPI;
    }

    public WorldGuardAPI worldGuard() {
        return worldGuardAPI;
    }

    public LoggerAPI logger() {
        return loggerAPI;
    }

    public ParticleAPI particle() {
        return particleAPI;
    }

    public ConfigurationAPI config() {
        return configurationAPI;
    }

    public PlaceholderAPI placeholder() {
        return placeholderAPI;
    }

    public MessagesAPI message() {
        return messagesAPI;
    }

    public RandomnessAPI random() {
        return randomnessAPI;
    }

    public TimesAPI time() {
        return timesAPI;
    }

    public ContainerAPI container() {
        return containerAPI;
    }

    public CompatibilityAPI compatibility() {
        return compatibilityApi;
    }

    public DependencyAPI dependencies() {
        return dependencyAPI;
    }
}
