// Stand-in for a game server's player, for MLib's build and tests.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;

/** Keeps what the player was shown, one entry each: "times a b c", "title t", "subtitle t", "actionbar t", "chat t". */
public class StandInPlayer implements Player {
    private final String name;
    private final UUID id;
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            shown.add((position == ChatMessageType.ACTION_BAR ? "actionbar " : "chat ") + component.toPlainText());
        }
    };

    /** The UUID is the offline-mode one derived from the name. */
    public StandInPlayer(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public List<String> getShown() {
        return shown;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public void sendMessage(String message) {
        shown.add("chat " + message);
    }

    /** A null title or subtitle is not shown. */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        shown.add("times " + fadeIn + " " + stay + " " + fadeOut);
        if (title != null) shown.add("title " + title);
        if (subtitle != null) shown.add("subtitle " + subtitle);
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    @Override
    public String toString() {
        return "StandInPlayer{" + name + "}";
    }
}
