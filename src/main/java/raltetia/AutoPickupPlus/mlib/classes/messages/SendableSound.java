/*
 * Wraps the sound tags that a MultiMessage builds; the list is stored as passed, not copied, so
 * changes to it show through getSounds().
 */
package raltetia.AutoPickupPlus.mlib.classes.messages;

import java.util.List;

import lombok.Getter;

/**
 * The sounds that go with a message, in order.
 */
public class SendableSound {
    @Getter
    private final List<SoundTag> sounds;

    public SendableSound(List<SoundTag> sounds) {
        this.sounds = sounds;
    }

    /**
     * The name comes from the configuration's "type" key; volume and pitch are floats narrowed
     * from doubles.
     */
    @Getter
    public static class SoundTag {
        private final String name;
        private final float volume;
        private final float pitch;
        private final long delay;

        public SoundTag(String name, float volume, float pitch, long delay) {
            this.name = name;
            this.volume = volume;
            this.pitch = pitch;
            this.delay = delay;
        }
    }
}
