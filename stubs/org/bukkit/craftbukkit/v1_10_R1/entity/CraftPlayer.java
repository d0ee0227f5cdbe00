// Stand-in for the game's v1_10_R1 internals: the player, for building and testing MLib without a game server.
package org.bukkit.craftbukkit.v1_10_R1.entity;

import net.minecraft.server.v1_10_R1.EntityPlayer;

import standin.StandInPlayer;

public class CraftPlayer extends StandInPlayer {
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name) {
        super(name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
