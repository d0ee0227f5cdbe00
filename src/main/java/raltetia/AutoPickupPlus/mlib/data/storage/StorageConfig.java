package raltetia.AutoPickupPlus.mlib.data.storage;

import java.io.File;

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

    public boolean hasRedis() {
        return redisHost != null && !redisHost.isEmpty();
    }
}
