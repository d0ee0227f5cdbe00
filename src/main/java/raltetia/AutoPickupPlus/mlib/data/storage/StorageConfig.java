package raltetia.AutoPickupPlus.mlib.data.storage;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.Getter;
import lombok.Setter;

/**
 * Where an entity's records live: a YAML directory, a MySQL server or a MongoDB server, plus an
 * optional Redis for lease locks. Built in code with the setters, or bound as a nested section of a
 * config object (hence the no-arg constructor and field defaults).
 */
@Getter @Setter
public class StorageConfig {

    public enum Type { YAML_PER_RECORD, YAML_SINGLE_FILE, MYSQL, MONGO }

    private Type type = Type.YAML_PER_RECORD;
    /** YAML backends only. Kept as text so a config section holds it as a plain value. */
    private String directory = "data";
    private String host = "127.0.0.1";
    private int port = 3306;
    private String database = "minecraft";
    private String username = "root";
    private String password = "";
    private int poolSize = 4;
    /** Empty for no Redis. */
    private String redisHost = "";
    private int redisPort = 6379;
    private String redisPassword = "";

    public File getDirectory() {
        return new File(directory);
    }

    public void setDirectory(File directory) {
        this.directory = directory.getPath();
    }

    /**
     * The MySQL driver's sslMode: a server on this machine is reached in plain, any other over TLS
     * with its certificate and host name checked.
     */
    public String sslMode() {
        try {
            if (InetAddress.getByName(host).isLoopbackAddress()) return "DISABLED";
        } catch (UnknownHostException ignored) {
            // the driver reports the unknown host when it connects
        }
        return "VERIFY_IDENTITY";
    }

    public boolean hasRedis() {
        return redisHost != null && !redisHost.isEmpty();
    }
}
