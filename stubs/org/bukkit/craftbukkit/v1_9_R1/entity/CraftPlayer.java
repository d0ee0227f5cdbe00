// Stand-in for CraftBukkit's v1_9_R1 CraftPlayer, for MLib's build and tests.
package org.bukkit.craftbukkit.v1_9_R1.entity;

import net.minecraft.server.v1_9_R1.EntityPlayer;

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
