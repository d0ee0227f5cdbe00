// Stand-in for the game's v1_8_R1 internals: a chat component, for building and testing MLib without a game server.
package net.minecraft.server.v1_8_R1;

/** A stand-in component's toString is its text. */
public interface IChatBaseComponent {
}
