// Stand-in for the game's v1_9_R2 internals: the connection, for building and testing MLib without a game server.
package net.minecraft.server.v1_9_R2;

import standin.StandInPlayer;

/** Each packet sent adds its text to what the player was shown. */
public class PlayerConnection {
    private final StandInPlayer player;

    public PlayerConnection(StandInPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        player.getShown().add(packet.toString());
    }
}
