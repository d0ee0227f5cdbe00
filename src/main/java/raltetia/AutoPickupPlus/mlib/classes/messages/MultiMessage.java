/*
 * The constructor resolves one configuration path, then reads either a plain value as the text or
 * a section with its parts. Sounds and commands are gathered into lists in the order the section
 * returns its keys, and both holders are built last, so they exist even for a plain value.
 */
package raltetia.AutoPickupPlus.mlib.classes.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

import raltetia.AutoPickupPlus.mlib.classes.MamlConfiguration;
import raltetia.AutoPickupPlus.mlib.classes.messages.text.SendableMessage;

import org.bukkit.configuration.ConfigurationSection;

/**
 * One message read from a configuration: either a bare text (one line or a list of lines) or a
 * section {@code {text, centered, sounds, commands}}, with sounds and commands keyed by index.
 */
@Getter
public class MultiMessage {
    private final SendableMessage message;
    private final SendableSound sound;
    private final SendableCommand command;

    /**
     * Reads the message at {@code section.key}; an empty section means the configuration's root.
     */
    public MultiMessage(MamlConfiguration config, String section, String key) {
        // With section "messages" and key "join" the path is "messages.join"; with section "" it
        // is just "join". A null section throws NullPointerException here.
        String path = section.isEmpty() ? key : section + "." + key;
        ConfigurationSection map = config.getConfigurationSection(path);
        List<SendableSound.SoundTag> sounds = new ArrayList<>();
        List<SendableCommand.CommandTag> commands = new ArrayList<>();
        // When the path holds no section, the value at the path is the text itself and centering
        // is off.
        if (map == null) {
            message = text(config, path, false);
        } else {
            // Inside a section the text sits under "text"; a missing "centered" reads as false.
            message = text(map, "text", map.getBoolean("centered"));
            ConfigurationSection s = map.getConfigurationSection("sounds");
            // A missing sounds section gives an empty set, so s is only used when present; a key
            // whose value is not a section makes e null and throws NullPointerException.
            for (String i : s == null ? Collections.<String>emptySet() : s.getKeys(false)) {
                ConfigurationSection e = s.getConfigurationSection(i);
                // The "type" value becomes the tag's name; a missing volume, pitch or delay reads
                // as 0.
                sounds.add(new SendableSound.SoundTag(e.getString("type"),
                        (float) e.getDouble("volume"), (float) e.getDouble("pitch"),
                        e.getLong("delay")));
            }
            ConfigurationSection c = map.getConfigurationSection("commands");
            // Same rules as for sounds: an absent section adds nothing and each key must hold a
            // section.
            for (String i : c == null ? Collections.<String>emptySet() : c.getKeys(false)) {
                ConfigurationSection e = c.getConfigurationSection(i);
                commands.add(new SendableCommand.CommandTag(e.getString("command"),
                        e.getString("executor"), e.getLong("delay")));
            }
        }
        // Built after both branches, so a plain-text message gets empty sound and command lists.
        sound = new SendableSound(sounds);
        command = new SendableCommand(commands);
    }

    /**
     * A YAML list keeps every line and is marked as a list even with one line; a single value
     * becomes one line; an absent path gives no lines, not marked as a list.
     */
    private static SendableMessage text(ConfigurationSection config, String path, boolean centered) {
        if (config.isList(path))
            return new SendableMessage(config.getStringList(path), true, centered);
        String line = config.getString(path);
        return new SendableMessage(line == null ? new ArrayList<>() : Collections.singletonList(line),
                false, centered);
    }
}
