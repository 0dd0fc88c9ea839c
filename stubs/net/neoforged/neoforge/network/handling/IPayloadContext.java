// Stand-in for part of NeoForge: the context a payload handler receives.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server, the player who sent the payload; on the client, the client's player. */
    Player player();
}
