// Stand-in for a game server, for MLib's build and tests.
package standin;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A server on a chosen game version, and its own plugin manager, services manager and scheduler. Plugin load, enable
 * and disable, player join and quit run on its main thread, and what they throw reaches the caller.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private final String version;
    private volatile Thread mainThread;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> {
        mainThread = new Thread(r, "Server thread");
        mainThread.setDaemon(true);
        return mainThread;
    });
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, StandInPlayer> players = new ConcurrentHashMap<>();
    private final List<SimpleEntry<Plugin, Consumer<Event>>> handlers = new CopyOnWriteArrayList<>();
    private final List<RegisteredServiceProvider<?>> services = new CopyOnWriteArrayList<>();
    private final AtomicInteger taskIds = new AtomicInteger();

    private StandInServer(String version) {
        this.version = version;
    }

    /** Starts a server on a game version such as "1.8.8" and installs it as Bukkit's server. */
    public static StandInServer start(String version) {
        StandInServer server = new StandInServer(version);
        Bukkit.setServer(server);
        return server;
    }

    /** Disables the enabled plugins, stops the main thread and clears Bukkit's server. */
    public void stop() {
        for (JavaPlugin plugin : plugins)
            disablePlugin(plugin);
        main.shutdownNow();
        if (Bukkit.getServer() == this)
            Bukkit.setServer(null);
    }

    /** Loads (not enables) the main class of pluginYml, a plugin.yml text, from the class path entry holding it. */
    public JavaPlugin loadPlugin(File dataFolder, String pluginYml) {
        PluginDescriptionFile description = new PluginDescriptionFile(new StringReader(pluginYml));
        return callOnMain(() -> {
            ClassLoader parent = StandInServer.class.getClassLoader();
            URL url = Class.forName(description.getMain(), false, parent).getProtectionDomain().getCodeSource()
                    .getLocation();
            PluginClassLoader loader = new PluginClassLoader(url, parent, this, description, pluginYml, dataFolder);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor()
                    .newInstance();
            plugins.add(plugin);
            plugin.onLoad();
            return plugin;
        });
    }

    public void enablePlugin(JavaPlugin plugin) {
        runOnMain(() -> plugin.setEnabled(true));
    }

    /** Also drops the plugin's listeners and services. */
    public void disablePlugin(JavaPlugin plugin) {
        // Bukkit logs what onDisable throws, still unregisters the plugin's listeners and
        // services, and cancels its scheduled tasks; here a throw skips both removals below, and
        // the plugin's scheduled tasks are not cancelled.
        runOnMain(() -> plugin.setEnabled(false));
        handlers.removeIf(handler -> handler.getKey() == plugin);
        services.removeIf(service -> service.getPlugin() == plugin);
    }

    public World addWorld(String name) {
        UUID uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        World world = new World() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUID() {
                return uid;
            }
        };
        worlds.put(name, world);
        return world;
    }

    /** Fires PlayerJoinEvent. On the versions whose internals MLib uses, the player is that revision's CraftPlayer. */
    public StandInPlayer addPlayer(String name) {
        return callOnMain(() -> {
            String revision = revision(version);
            StandInPlayer player = revision == null ? new StandInPlayer(name)
                    : (StandInPlayer) Class.forName("org.bukkit.craftbukkit." + revision + ".entity.CraftPlayer")
                            .getConstructor(String.class).newInstance(name);
            players.put(player.getUniqueId(), player);
            callEvent(new PlayerJoinEvent(player));
            return player;
        });
    }

    /** Fires PlayerQuitEvent and removes the player. */
    public void removePlayer(Player player) {
        runOnMain(() -> {
            callEvent(new PlayerQuitEvent(player));
            players.remove(player.getUniqueId());
        });
    }

    private static String revision(String version) {
        switch (version) {
        case "1.8": return "v1_8_R1";
        case "1.8.3": return "v1_8_R2";
        case "1.8.8": return "v1_8_R3";
        case "1.9.2": return "v1_9_R1";
        case "1.9.4": return "v1_9_R2";
        case "1.10.2": return "v1_10_R1";
        default: return null;
        }
    }

    public void runOnMain(Runnable task) {
        callOnMain(() -> {
            task.run();
            return null;
        });
    }

    /** Runs the task on the main thread and waits for it; what it throws is thrown here. */
    public <T> T callOnMain(Callable<T> task) {
        try {
            if (isPrimaryThread()) return task.call();
            return main.submit(task).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The messages that plugins logged, in order. */
    public List<String> getLog() {
        return log;
    }

    @Override
    public String getBukkitVersion() {
        return version + "-R0.1-SNAPSHOT";
    }

    @Override
    public String getVersion() {
        return "git-StandIn (MC: " + version + ")";
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** An online player, or else an offline player that knows only its UUID. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer online = players.get(id);
        return online != null ? online : new OfflinePlayer() {
            @Override
            public String getName() {
                // Bukkit gives the last known name of a player who has played before; this stub
                // always gives null.
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }
        };
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    /** Each @EventHandler method of the listener gets the events of its parameter's type. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            // Only the listener class's own declared methods are scanned, and a disabled plugin
            // may register; Bukkit also takes inherited public handler methods and refuses
            // listeners from a plugin that is not enabled.
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            method.setAccessible(true);
            handlers.add(new SimpleEntry<>(plugin, event -> {
                if (!type.isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a failing handler and goes on with the next one; here the
                    // failure is thrown out of callEvent, so later handlers never see the event.
                    throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to "
                            + plugin.getName(), e);
                }
            }));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order; Bukkit runs them by EventPriority, and skips
        // ignoreCancelled handlers for cancelled events and handlers of disabled plugins.
        for (SimpleEntry<Plugin, Consumer<Event>> handler : handlers)
            handler.getValue().accept(event);
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    /** Highest priority first. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> result = new ArrayList<>();
        for (RegisteredServiceProvider<?> registration : services)
            if (registration.getService() == service)
                result.add((RegisteredServiceProvider<T>) registration);
        result.sort((a, b) -> b.getPriority().compareTo(a.getPriority()));
        return result;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    /** The delay is in ticks of 50 ms. A task that throws is logged. */
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        int id = taskIds.incrementAndGet();
        // There is no enabled-plugin check, and the returned task gives only its id, with no way
        // to cancel it; Bukkit's scheduler refuses tasks from a disabled plugin.
        main.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                log.add("Task #" + id + " for " + plugin.getName() + " generated an exception: " + e);
            }
        }, delay * 50, TimeUnit.MILLISECONDS);
        return () -> id;
    }
}
