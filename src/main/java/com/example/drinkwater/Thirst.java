/*
 * Tracks a thirst value for each player on the server, lowers it over time while the player moves,
 * and deals damage once it reaches zero. Per-player state lives in a UUID-keyed map that is filled
 * lazily from the player's persistent data, and each changed thirst value is written back there.
 * Three custom payloads carry data over the network: thirst values and a damage-flash signal go to
 * the client, and air right-clicks come back to the server. The tick handler drives decay, damage
 * and periodic sync, while login, clone and logout handlers keep the map and the client's copy in
 * step.
 */
package com.example.drinkwater;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "drinkwater")
public final class Thirst {
    /**
     * Upper bound for every stored, synced and client-side thirst value, and the starting value
     * for players with nothing saved.
     */
    public static final int MAX_THIRST = 20;
    /**
     * 2400 ticks, which is 120 seconds at 20 ticks per second, so a full bar of 20 empties after
     * 48000 ticks of activity (40 minutes).
     */
    private static final int TICKS_PER_POINT = 20 * 120;
    private static final int TICKS_PER_DAMAGE_AT_ZERO = 10 * 20;
    /**
     * After 200 ticks (10 s) without moving, the player counts as idle and decay pauses.
     */
    private static final int AFK_TICKS = 10 * 20;

    /**
     * 0.0009 is 0.03 squared, so it can be compared with a squared distance without a square root;
     * staying within 0.03 blocks of the anchor counts as standing still.
     */
    private static final double MOVE_EPS_SQUARED = 0.0009;
    /**
     * Client-side copy of the local player's thirst, set only by the ThirstSync handler and
     * clamped on arrival.
     */
    public static int clientThirst = MAX_THIRST;
    /**
     * Server-side state for one player: tickCounter is progress toward the next point lost,
     * lastSent is the value last pushed to the client, zeroTickCounter counts ticks spent at zero,
     * and lastX/lastY/lastZ form the movement anchor.
     */
    private final static class Entry {
        int thirst = MAX_THIRST;
        int tickCounter = 0;
        int lastSent = MAX_THIRST;
        int zeroTickCounter = 0;
        boolean posInit = false;
        double lastX, lastY, lastZ;
        int stillTicks = 0;
    }

    private static final Map<UUID, Entry> DATA = new HashMap<>();

    private static Entry get(Player p) {
        // The first lookup for a UUID builds the entry and loads thirst saved under the
        // "drinkwater" compound, clamped to 0..20; with no saved value it starts full.
        return DATA.computeIfAbsent(p.getUUID(), id -> {
            Entry e = new Entry();
            CompoundTag root = p.getPersistentData();
            CompoundTag tag = root.getCompound("drinkwater");
            if (tag.contains("thirst")) e.thirst = clamp(tag.getInt("thirst"), 0, MAX_THIRST);
            return e;
        });
    }

    private static void save(Player p, Entry e) {
        CompoundTag root = p.getPersistentData();
        CompoundTag tag = root.getCompound("drinkwater");
        tag.putInt("thirst", clamp(e.thirst, 0, MAX_THIRST));
        // Putting the compound back attaches it to the root even when getCompound handed back a
        // new empty tag because none existed.
        root.put("drinkwater", tag);
    }

    /**
     * Values below lo become lo and all others are capped at hi; for example, clamp(25, 0, 20)
     * gives 20 and clamp(-3, 0, 20) gives 0.
     */
    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }

    /** 网络同步 */
    public record ThirstSync(int thirst) implements CustomPacketPayload {
        /**
         * Identified as drinkwater:thirst_sync, with the value written as a VarInt.
         */
        public static final CustomPacketPayload.Type<ThirstSync> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("drinkwater", "thirst_sync"));
        public static final StreamCodec<FriendlyByteBuf, ThirstSync> STREAM_CODEC =
                StreamCodec.of(
                        (buf, msg) -> buf.writeVarInt(msg.thirst()),
                        buf -> new ThirstSync(buf.readVarInt())
                );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries no data: the codec writes nothing and reads back a fresh instance, so only the
     * payload type tells the client to flash.
     */
    public record DehydrateFlash() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DehydrateFlash> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("drinkwater", "dehydrate_flash"));
        public static final StreamCodec<FriendlyByteBuf, DehydrateFlash> STREAM_CODEC =
                StreamCodec.of((buf, msg) -> {}, buf -> new DehydrateFlash());
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A right-click into the air, sent by the client so the server can start a source-water drink. */
    public record EmptyClick(InteractionHand hand) implements CustomPacketPayload {
        /**
         * The hand travels as its enum ordinal in a VarInt and is rebuilt through
         * InteractionHand.values().
         */
        public static final CustomPacketPayload.Type<EmptyClick> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("drinkwater", "empty_click"));
        public static final StreamCodec<FriendlyByteBuf, EmptyClick> STREAM_CODEC =
                StreamCodec.of(
                        (buf, msg) -> buf.writeVarInt(msg.hand().ordinal()),
                        buf -> new EmptyClick(InteractionHand.values()[buf.readVarInt()])
                );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Registers two client-bound payloads and one server-bound payload under "drinkwater". The
     * EmptyClick handler wraps the sending player and hand in a RightClickEmpty event and passes
     * it to DrinkWaterServer.onRightClickEmpty.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("drinkwater")
                .playToClient(
                        ThirstSync.TYPE,
                        ThirstSync.STREAM_CODEC,
                        (ThirstSync msg, IPayloadContext ctx) -> clientThirst = clamp(msg.thirst(), 0, MAX_THIRST)
                )
                .playToClient(
                        DehydrateFlash.TYPE,
                        DehydrateFlash.STREAM_CODEC,
                        (DehydrateFlash msg, IPayloadContext ctx) ->
                                DrinkWaterClient.startThirstDamageFlash()
                )
                .playToServer(
                        EmptyClick.TYPE,
                        EmptyClick.STREAM_CODEC,
                        (EmptyClick msg, IPayloadContext ctx) ->
                                DrinkWaterServer.onRightClickEmpty(new PlayerInteractEvent.RightClickEmpty(ctx.player(), msg.hand()))
                );}

    /**
     * Runs after each player tick on the server only, in this order: movement check, decay,
     * zero-thirst damage, then sync.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        Player p = e.getEntity();
        if (p.level().isClientSide) return;
        Entry entry = get(p);

        double x = p.getX(), y = p.getY(), z = p.getZ();
        // On the first tick of an entry, the position is only recorded as the anchor.
        if (!entry.posInit) {
            entry.posInit = true;
            entry.lastX = x; entry.lastY = y; entry.lastZ = z;
            entry.stillTicks = 0;
        } else {
            double dx = x - entry.lastX;
            double dy = y - entry.lastY;
            double dz = z - entry.lastZ;
            double dist2 = dx*dx + dy*dy + dz*dz;
            // Distance is measured from the anchor, not from the previous tick, so slow drift adds
            // up and resets the idle count once it passes 0.03 blocks. The cap stops stillTicks
            // from overflowing.
            if (dist2 <= MOVE_EPS_SQUARED) {
                if (entry.stillTicks < Integer.MAX_VALUE) entry.stillTicks++;
            } else {
                entry.stillTicks = 0;
                entry.lastX = x; entry.lastY = y; entry.lastZ = z;
            }
        }
        boolean afk = entry.stillTicks >= AFK_TICKS;
        // While idle, tickCounter is paused rather than reset, so earlier progress resumes when
        // the player moves again.
        if (!afk) {
            entry.tickCounter++;
            if (entry.tickCounter >= TICKS_PER_POINT) {
                entry.tickCounter = 0;
                // Thirst stops at zero, and it is saved only when it actually drops.
                if (entry.thirst > 0) {
                    entry.thirst--;
                    save(p, entry);
                }
            }
        }
        // This counter runs even while idle, so an idle player at zero still takes damage every
        // 200 ticks. Any thirst above zero resets it.
        if (entry.thirst == 0) {
            entry.zeroTickCounter++;
            if (p instanceof ServerPlayer sp && entry.zeroTickCounter >= TICKS_PER_DAMAGE_AT_ZERO) {
                entry.zeroTickCounter = 0;
                sp.hurt(sp.damageSources().starve(), 1.0f); // 每 10s：1 点伤害
                PacketDistributor.sendToPlayer(sp, new DehydrateFlash());
            }
        } else {
            entry.zeroTickCounter = 0;
        }
        // Sends when the value differs from lastSent, or every 80 ticks (4 s) as a refresh.
        if (p instanceof ServerPlayer sp && (entry.thirst != entry.lastSent || (sp.tickCount % 80) == 0)) {
            entry.lastSent = entry.thirst;
            PacketDistributor.sendToPlayer(sp, new ThirstSync(entry.thirst));
        }
    }

    /**
     * Delta may be negative. For example, 18 + 5 clamps to 20 and is saved and sent, while adding
     * to an already full bar changes nothing and sends nothing. Setting lastSent here keeps the
     * next tick from sending again.
     */
    public static void addServerThirst(Player p, int delta) {
        if (p == null || p.level().isClientSide) return;
        Entry e = get(p);
        int before = e.thirst;
        e.thirst = clamp(e.thirst + delta, 0, MAX_THIRST);
        if (e.thirst != before) {
            save(p, e);
            if (p instanceof ServerPlayer sp) {
                e.lastSent = e.thirst;
                PacketDistributor.sendToPlayer(sp, new ThirstSync(e.thirst));
            }
        }
    }
    /**
     * Pushes the loaded value at login so the client does not keep showing its default.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            Entry entry = get(sp);
            entry.lastSent = entry.thirst;
            PacketDistributor.sendToPlayer(sp, new ThirstSync(entry.thirst));
        }
    }

    /**
     * Both lookups key by UUID, so when the new player keeps the old UUID they return the same
     * entry. A death refills thirst to full; any other clone keeps the old value.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            Player old = e.getOriginal();
            Entry oldEntry = get(old);
            Entry newEntry = get(sp);

            if (e.isWasDeath()) {
                newEntry.thirst = MAX_THIRST;
            } else {
                newEntry.thirst = clamp(oldEntry.thirst, 0, MAX_THIRST);
            }
            save(sp, newEntry);
            newEntry.lastSent = newEntry.thirst;
            PacketDistributor.sendToPlayer(sp, new ThirstSync(newEntry.thirst));
        }
    }

    /**
     * Thirst was already saved whenever it changed, but tick progress, idle and zero counters are
     * dropped and start fresh on the next lookup.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        DATA.remove(e.getEntity().getUUID());
    }
}
