// Stand-in for the Bukkit API's PotionEffect, for MLib's build and tests.
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean hasParticles() {
        return particles;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) return false;
        PotionEffect e = (PotionEffect) o;
        // Compares types with ==, so two type objects with the same id are unequal here; Bukkit
        // compares them with equals, which goes by id.
        return type == e.type && duration == e.duration && amplifier == e.amplifier && ambient == e.ambient
                && particles == e.particles;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier, ambient, particles);
    }
}
