// Stand-in for the Bukkit API's PotionType, for MLib's build and tests.
package org.bukkit.potion;

/** Carries no potion types: XPotion only asks which one holds an effect. */
public enum PotionType {
    ;

    public static PotionType getByEffect(PotionEffectType effectType) {
        return null;
    }
}
