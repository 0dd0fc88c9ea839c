// Stand-in for part of NeoForge: one JVM plays server and client, so a payload is encoded with its
// registered codec, decoded again and handed to the handler registered on the other side.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_CLIENT, Minecraft.getInstance().player, payload);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_CLIENT, Minecraft.getInstance().player, p);
    }

    /** Sent from the client's player to the server player with the same UUID. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = ServerPlayer.ONLINE.get(Minecraft.getInstance().player.getUUID());
        deliver(PayloadRegistrar.TO_SERVER, sender, payload);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, sender, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(
            Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> side, Player player, CustomPacketPayload payload) {
        var reg = (PayloadRegistrar.Registration<T>) side.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        reg.codec().encode(buf, (T) payload);
        reg.handler().handle(reg.codec().decode(buf), () -> player);
    }
}
