// Stand-in for the game's v1_8_R3 Packet, for MLib's build and tests.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
