/*
 * Holds one communication adapter, given at construction and never replaced.
 */
package raltetia.AutoPickupPlus.mlib.apis;

import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;

import org.bukkit.entity.Player;

/**
 * Shows titles through the running version's adapter.
 */
public class TitleAPI {
    private final CommunicationAdapter communicationAdapter;

    public TitleAPI(CommunicationAdapter communicationAdapter) {
        this.communicationAdapter = communicationAdapter;
    }

    /**
     * The three timings and both texts go to the adapter in the same order, with no checks or
     * conversion here.
     */
    public void sendTitle(Player player, int fadein, int stay, int fadeout, String title,
            String subtitle) {
        communicationAdapter.sendTitle(player, fadein, stay, fadeout, title, subtitle);
    }
}
