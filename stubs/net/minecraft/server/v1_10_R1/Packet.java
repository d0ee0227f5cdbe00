// Stand-in for the game's v1_10_R1 internals: a packet, for building and testing MLib without a game server.
package net.minecraft.server.v1_10_R1;

/** A stand-in packet's toString is what it shows the player. */
public interface Packet {
}
