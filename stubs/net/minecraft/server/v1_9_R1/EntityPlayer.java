// Stand-in for the game's v1_9_R1 EntityPlayer, for MLib's build and tests.
package net.minecraft.server.v1_9_R1;

import standin.StandInPlayer;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(StandInPlayer player) {
        playerConnection = new PlayerConnection(player);
    }
}
