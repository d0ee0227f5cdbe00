// Stand-in for the game's v1_8_R2 Packet, for MLib's build and tests.
package net.minecraft.server.v1_8_R2;

public interface Packet {
}
