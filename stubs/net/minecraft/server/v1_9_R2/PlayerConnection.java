// Stand-in for the game's v1_9_R2 PlayerConnection, for MLib's build and tests.
package net.minecraft.server.v1_9_R2;

import standin.StandInPlayer;

public class PlayerConnection {
    private final StandInPlayer player;

    public PlayerConnection(StandInPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        player.getShown().add(packet.toString());
    }
}
