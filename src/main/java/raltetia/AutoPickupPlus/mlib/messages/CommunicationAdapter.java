/*
 * Declares the title-with-subtitle and action-bar sends that each version adapter implements.
 */
package raltetia.AutoPickupPlus.mlib.messages;

import org.bukkit.entity.Player;

public abstract class CommunicationAdapter {
    public abstract void sendTitle(Player target, int fadein, int stay, int fadeout, String title,
            String subtitle);

    public abstract void sendActionbarMessage(String message, Player p);
}
