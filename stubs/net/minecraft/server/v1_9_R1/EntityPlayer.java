// Stand-in for the game's v1_9_R1 internals: the player handle, for building and testing MLib without a game server.
package net.minecraft.server.v1_9_R1;

import standin.StandInPlayer;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(StandInPlayer player) {
        playerConnection = new PlayerConnection(player);
    }
}
