// Stand-in for the Bukkit API's PotionType, for building and testing MLib without a game server.
package org.bukkit.potion;

/** Carries no potion types: XPotion only asks which one holds an effect. */
public enum PotionType {
    ;

    public static PotionType getByEffect(PotionEffectType effectType) {
        return null;
    }
}
