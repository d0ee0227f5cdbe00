package raltetia.AutoPickupPlus.mlib.apis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.Getter;

import org.bukkit.Bukkit;

/**
 * Tells which game version the running server is.
 */
public class CompatibilityAPI {

    /**
     * One constant per supported game version. The version string comes from the name (v1_8_8 is
     * "1.8.8"); the version number is major * 10000 + minor * 100 + patch (1.8.8 is 10808, 26.1.2
     * is 260102), so it orders the versions. nmsVersion is the internals' package revision, null
     * from 26.1.2 on, whose internals have none.
     */
    @Getter
    public enum Versions {
        v1_8("v1_8_R1"), v1_8_3("v1_8_R2"), v1_8_8("v1_8_R3"), v1_9_2("v1_9_R1"), v1_9_4("v1_9_R2"),
        v1_10_2("v1_10_R1"), v1_11_2("v1_11_R1"), v1_12_2("v1_12_R1"), v1_13("v1_13_R1"),
        v1_13_2("v1_13_R2"), v1_14("v1_14_R1"), v1_14_1("v1_14_R1"), v1_14_2("v1_14_R1"),
        v1_14_3("v1_14_R1"), v1_14_4("v1_14_R1"), v1_15("v1_15_R1"), v1_15_1("v1_15_R1"),
        v1_15_2("v1_15_R1"), v1_16_1("v1_16_R1"), v1_16_2("v1_16_R2"), v1_16_3("v1_16_R2"),
        v1_16_4("v1_16_R3"), v1_16_5("v1_16_R3"), v1_17("v1_17_R1"), v1_17_1("v1_17_R1"),
        v1_18("v1_18_R1"), v1_18_1("v1_18_R1"), v1_18_2("v1_18_R2"), v1_19("v1_19_R1"),
        v1_19_1("v1_19_R1"), v1_19_2("v1_19_R1"), v1_19_3("v1_19_R2"), v1_19_4("v1_19_R3"),
        v1_20("v1_20_R1"), v1_20_1("v1_20_R1"), v1_20_2("v1_20_R2"), v1_20_4("v1_20_R3"),
        v1_20_6("v1_20_R4"), v1_21("v1_21_R1"), v1_21_1("v1_21_R1"), v1_21_3("v1_21_R2"),
        v1_21_4("v1_21_R3"), v1_21_5("v1_21_R4"), v1_21_6("v1_21_R5"), v1_21_7("v1_21_R5"),
        v1_21_8("v1_21_R5"), v1_21_9("v1_21_R6"), v1_21_10("v1_21_R6"), v1_21_11("v1_21_R7"),
        v26_1_2(null), v26_2(null);

        private final String versionString;
        private final int versionNumber;
        private final String nmsVersion;

        Versions(String nmsVersion) {
            this.versionString = name().substring(1).replace('_', '.');
            int number = 0;
            String[] parts = (versionString + ".0").split("\\.");
            for (int i = 0; i < 3; i++)
                number = number * 100 + Integer.parseInt(parts[i]);
            this.versionNumber = number;
            this.nmsVersion = nmsVersion;
        }
    }

    /**
     * The constant for the running server's game version ("1.8.8-R0.1-SNAPSHOT" gives v1_8_8), or
     * null when no constant matches.
     */
    public Versions getServerVersion() {
        String version = Bukkit.getBukkitVersion().split("-")[0];
        for (Versions v : Versions.values())
            if (v.getVersionString().equals(version))
                return v;
        return null;
    }

    /**
     * A SHA-256 hex over the server's build and API version, which name the mappings it runs
     * with; null when no server is running.
     */
    public String calculateMappingsHash() {
        if (Bukkit.getServer() == null)
            return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (Bukkit.getVersion() + " " + Bukkit.getBukkitVersion())
                            .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
