// Stand-in for the Bukkit API's PotionEffectType (the 1.8 effect types), for MLib's build and tests.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * There is no equals, so types compare by identity; Bukkit's PotionEffectType is equal by id.
 */
public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> byName = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = standard(1, "SPEED");
    public static final PotionEffectType SLOW = standard(2, "SLOW");
    public static final PotionEffectType FAST_DIGGING = standard(3, "FAST_DIGGING");
    public static final PotionEffectType SLOW_DIGGING = standard(4, "SLOW_DIGGING");
    public static final PotionEffectType INCREASE_DAMAGE = standard(5, "INCREASE_DAMAGE");
    public static final PotionEffectType HEAL = standard(6, "HEAL");
    public static final PotionEffectType HARM = standard(7, "HARM");
    public static final PotionEffectType JUMP = standard(8, "JUMP");
    public static final PotionEffectType CONFUSION = standard(9, "CONFUSION");
    public static final PotionEffectType REGENERATION = standard(10, "REGENERATION");
    public static final PotionEffectType DAMAGE_RESISTANCE = standard(11, "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = standard(12, "FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = standard(13, "WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = standard(14, "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = standard(15, "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = standard(16, "NIGHT_VISION");
    public static final PotionEffectType HUNGER = standard(17, "HUNGER");
    public static final PotionEffectType WEAKNESS = standard(18, "WEAKNESS");
    public static final PotionEffectType POISON = standard(19, "POISON");
    public static final PotionEffectType WITHER = standard(20, "WITHER");
    public static final PotionEffectType HEALTH_BOOST = standard(21, "HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = standard(22, "ABSORPTION");
    public static final PotionEffectType SATURATION = standard(23, "SATURATION");

    private final int id;

    protected PotionEffectType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getName();

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + getName() + "]";
    }

    /** Case-insensitive. */
    public static PotionEffectType getByName(String name) {
        return byName.get(name.toLowerCase(Locale.ENGLISH));
    }

    public static PotionEffectType[] values() {
        return byName.values().toArray(new PotionEffectType[0]);
    }

    /**
     * A second type with the same lowercase name silently replaces the first; Bukkit throws
     * IllegalArgumentException for an id or name already set, and IllegalStateException once
     * registration is closed.
     */
    public static void registerPotionEffectType(PotionEffectType type) {
        byName.put(type.getName().toLowerCase(Locale.ENGLISH), type);
    }

    private static PotionEffectType standard(int id, String name) {
        PotionEffectType type = new PotionEffectType(id) {
            @Override
            public String getName() {
                return name;
            }
        };
        registerPotionEffectType(type);
        return type;
    }
}
