// Stand-in for part of Minecraft: a player on the server.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** The server's players by UUID: where a client's payloads arrive. */
    public static final Map<UUID, ServerPlayer> ONLINE = new HashMap<>();

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
        ONLINE.put(uuid, this);
    }
}
