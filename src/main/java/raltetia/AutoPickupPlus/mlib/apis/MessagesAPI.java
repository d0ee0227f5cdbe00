/*
 * Of its four constructor arguments only the communication adapter is kept; the logger, plugin and
 * MLib are accepted but not stored.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import raltetia.AutoPickupPlus.mlib.main.MLib;
import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shows action-bar messages through the running version's adapter.
 */
public class MessagesAPI {
    private final CommunicationAdapter communicationAdapter;

    public MessagesAPI(LoggerAPI loggerAPI, JavaPlugin plugin, MLib lib,
            CommunicationAdapter communicationAdapter) {
        this.communicationAdapter = communicationAdapter;
    }

    /**
     * Passes the message and player unchanged to the adapter, with no checks of its own.
     */
    public void sendActionbarMessage(String message, Player player) {
        communicationAdapter.sendActionbarMessage(message, player);
    }
}
