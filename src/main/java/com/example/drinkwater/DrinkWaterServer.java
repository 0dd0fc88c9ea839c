/*
 * Runs drinking on the server. Right-click handlers start a timed drink session per player, kept
 * in ACTIVE by UUID, for a water bucket aimed at nothing, a filled water cauldron beside the
 * player, or a water source block. Clicks on empty air are sent from the client as
 * Thirst.EmptyClick. On each later player tick, stillValid checks that the player has barely moved
 * or turned and that the source still holds. Failure drops the session; otherwise a countdown
 * shows, and at full duration finishDrink uses up the source and calls Thirst.addServerThirst.
 * Separately, finishing a water bottle or certain foods changes thirst at once.
 */
package com.example.drinkwater;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = DrinkWater.MODID)
public final class DrinkWaterServer {

    // ===== Tuning (converted from seconds to ticks) =====
    private static final int DRINK_TICKS_DEFAULT = 7 * 20;      // 7 seconds
    private static final int DRINK_TICKS_CAULDRON = 3 * 20;     // 3 seconds
    /**
     * Compared in squared form against horizontal displacement, so the real limit is 0.36² =
     * 0.1296.
     */
    private static final double MAX_MOVE_DIST = 0.36;           // blocks horizontally
    private static final double MAX_MOVE_VERT = 0.36;           // slight vertical slop (~6 px)
    /**
     * Largest change in yaw or in pitch, each measured from the start of the session, before it is
     * cancelled.
     */
    private static final double MAX_VIEW_DEG = 9.0;
    private static final double REACH = 5.0;                    // raycast distance for bucket aim block
    private static final double WATER_SCAN = 6.0;               // raycast distance for source-water clicks

    // Toast policy
    private static final int TOAST_TICKS_START = 1;             // tick when server shows initial toast

    // Converts a percentage of the 20-point thirst bar into points
    private static int pct(int p) { return Math.round(Thirst.MAX_THIRST * (p / 100f)); }

    // Thirst changes per source
    private static final int THIRST_CAULDRON     = pct(+33); // ~33% of bar
    private static final int THIRST_WATER_BOTTLE = pct(+33); // ~33% of bar
    private static final int THIRST_FULL         = pct(+100);// 100%
    private static final int THIRST_MELON_SLICE  = pct(+10); // 10%
    private static final int THIRST_SWEET_BERRIES= pct(+6);  // 6%

    // Food effects
    private static final int THIRST_BEETROOT_SOUP = pct(+100); // +100%
    /**
     * Negative amounts go through the same addServerThirst call and lower thirst instead of
     * raising it.
     */
    private static final int THIRST_COOKIE_PENALTY = -pct(10); // -10%
    private static final int THIRST_BREAD_PENALTY  = -pct(20); // -20%
    private static final int THIRST_PUFFERFISH_PENALTY = -pct(95); // -95%

    // ===== Active drink sessions =====
    private enum Source { BUCKET, CAULDRON, SOURCE_WATER }
    /**
     * Snapshot of where the player stood and looked when drinking began, plus the hand and target;
     * only ticks changes afterwards.
     */
    private static final class ActiveDrink {
        final InteractionHand hand;
        final Source source;
        /**
         * Null for BUCKET sessions, which have no block target.
         */
        final BlockPos target;         // cauldron/source water target
        final Vec3 startPos;
        final float startYaw, startPitch;
        final int duration;            // ticks
        int ticks = 0;
        ActiveDrink(InteractionHand hand, Source src, BlockPos target, Vec3 startPos, float startYaw, float startPitch, int duration) {
            this.hand = hand; this.source = src; this.target = target;
            this.startPos = startPos; this.startYaw = startYaw; this.startPitch = startPitch; this.duration = duration;
        }
    }
    /**
     * At most one session per player; an entry leaves only when stillValid fails or the drink
     * completes in onPlayerTick.
     */
    private static final Map<UUID, ActiveDrink> ACTIVE = new HashMap<>();

    // ===== Event Handlers =====

    /** Bucket: begin drinking (only when NOT aiming at a block). */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        Player player = e.getEntity();
        Level level = player.level();
        // These events also fire on the client, and sessions exist only on the server.
        if (level.isClientSide) return;

        ItemStack stack = e.getItemStack();

        // If it's a water BOTTLE, skip here; we'll give water on finish
        if (stack.is(Items.POTION)) {
            PotionContents pc = stack.get(DataComponents.POTION_CONTENTS);
            if (pc != null && pc.potion().isPresent() && pc.potion().get().is(Potions.WATER)) {
                return;
            }
        }

        if (stack.is(Items.WATER_BUCKET)) {
            // Any block or fluid within REACH counts as aiming, so clicking at nearby water or
            // ground keeps the bucket's placing behaviour.
            if (isAimingAtBlock(player, level)) {
                // Let vanilla place water
                return;
            }
            beginDrinkIfIdle(player, e.getHand(), Source.BUCKET, null, level, "Hold steady to drink… (bucket)", DRINK_TICKS_DEFAULT);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }


    /** Water bottle and foods: adjust thirst when the item finishes being used. */
    @SubscribeEvent
    public static void onItemFinish(LivingEntityUseItemEvent.Finish e) {
        if (!(e.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        ItemStack used = e.getItem();

        // Checks run in order and the first match returns; items not listed leave thirst
        // untouched.
        if (used.is(Items.POTION)) {
            PotionContents pc = used.get(DataComponents.POTION_CONTENTS);
            if (pc != null && pc.potion().isPresent() && pc.potion().get().is(Potions.WATER)) {
                Thirst.addServerThirst(player, THIRST_WATER_BOTTLE);
                return;
            }
        }
        // Melon slice
        if (used.is(Items.MELON_SLICE)) {
            Thirst.addServerThirst(player, THIRST_MELON_SLICE);
            return;
        }
        // Sweet berries
        if (used.is(Items.SWEET_BERRIES)) {
            Thirst.addServerThirst(player, THIRST_SWEET_BERRIES);
            return;
        }

        // Beetroot Soup: +100%
        if (used.is(Items.BEETROOT_SOUP)) {
            Thirst.addServerThirst(player, THIRST_BEETROOT_SOUP);
            return;
        }
        // Cookie: −10%
        if (used.is(Items.COOKIE)) {
            // Same call with a negative amount, so eating the cookie lowers thirst.
            Thirst.addServerThirst(player, THIRST_COOKIE_PENALTY);
            return;
        }
        // Bread: −20%
        if (used.is(Items.BREAD)) {
            Thirst.addServerThirst(player, THIRST_BREAD_PENALTY);
            return;
        }
        // Pufferfish: −95%
        if (used.is(Items.PUFFERFISH)) {
            Thirst.addServerThirst(player, THIRST_PUFFERFISH_PENALTY);
            return;
        }
    }

    /** World interactions: sources/cauldrons behaviors. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        Player player = e.getEntity();
        Level level = player.level();
        if (level.isClientSide) return;

        BlockPos clicked = e.getPos();
        Direction face = e.getFace();
        BlockState state = level.getBlockState(clicked);
        ItemStack held = player.getItemInHand(e.getHand());

        // Cauldron drink flow only when hand empty; glass bottle continues vanilla
        if (state.is(Blocks.WATER_CAULDRON) && held.isEmpty()) {
            int lvl = state.getValue(LayeredCauldronBlock.LEVEL);
            // The level must be above zero and the player must pass isStandingNextTo; otherwise
            // control falls through to the source-water check below.
            if (lvl > 0 && isStandingNextTo(player, clicked)) {
                beginDrinkIfIdle(player, e.getHand(), Source.CAULDRON, clicked, level, "Hold steady to drink… (cauldron)", DRINK_TICKS_CAULDRON);
                e.setCancellationResult(InteractionResult.SUCCESS);
                // Cancelling stops other handling of this block click once a drink has been
                // claimed.
                e.setCanceled(true); // prevent subsequent handling only
                return;
            }
        }

        // Source-water drink: allow with empty hand by clicking water block or adjacent face
        if (held.isEmpty()) {
            BlockPos source = findSourceAtClick(level, clicked, face);
            // If neither the clicked block nor its neighbour on the clicked face is a source, a
            // ray up to WATER_SCAN blocks along the look direction is tried.
            if (source == null) source = raycastWaterSource(player, level, WATER_SCAN);
            if (source != null) {
                beginDrinkIfIdle(player, e.getHand(), Source.SOURCE_WATER, source, level, "Hold steady to drink… (source)", DRINK_TICKS_DEFAULT);
                e.setCancellationResult(InteractionResult.SUCCESS);
                e.setCanceled(true); // prevent subsequent handling only
            }
        }
    }

    /** Fallback: right-click empty → raytrace a water source within range and start drinking (empty hand only). */
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty e) {
        Player player = e.getEntity();
        Level level = player.level();
        // The host fires this event on the client only, so the client hands it to the server.
        if (level.isClientSide) {
            PacketDistributor.sendToServer(new Thirst.EmptyClick(e.getHand()));
            return;
        }
        // On the server, the same empty-hand rule applies, and only a raycast can find the target
        // because no block was clicked.
        if (player.getItemInHand(e.getHand()).isEmpty()) {
            BlockPos source = raycastWaterSource(player, level, WATER_SCAN);
            if (source != null) {
                beginDrinkIfIdle(player, e.getHand(), Source.SOURCE_WATER, source, level, "Hold steady to drink… (source)", DRINK_TICKS_DEFAULT);
            }
        }
    }

    /** Drink session tick: validate guards, update toasts, and award on completion. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        Player player = e.getEntity();
        Level level = player.level();
        if (level.isClientSide) return;

        ActiveDrink ad = ACTIVE.get(player.getUUID());
        if (ad == null) return;

        // Guards: movement/aim/context
        if (!stillValid(player, level, ad)) {
            ACTIVE.remove(player.getUUID());
            player.displayClientMessage(Component.literal("You moved! Drinking cancelled."), true);
            return;
        }

        // Progress
        ad.ticks++;

        // Action-bar countdown, refreshed every tick while drinking
        int toastEnd = ad.duration + 6;
        if (ad.ticks >= TOAST_TICKS_START && ad.ticks <= toastEnd) {
            // This rounds seconds up; with duration 140, tick 1 gives (139+19)/20 = 7, tick 121
            // gives 1, and tick 140 gives 0.
            int left = Math.max(0, (ad.duration - ad.ticks + 19) / 20);
            String label = switch (ad.source) {
                case BUCKET -> "bucket";
                case CAULDRON -> "cauldron";
                case SOURCE_WATER -> "source";
            };
            player.displayClientMessage(Component.literal("Drinking… (" + left + "s, " + label + ")"), true);
        }

        // finishDrink does not touch ACTIVE, so the entry is removed here right after the reward.
        if (ad.ticks >= ad.duration) {
            finishDrink(player, level, ad);
            ACTIVE.remove(player.getUUID());
        }
    }

    // ===== Helpers =====

    private static void beginDrinkIfIdle(Player player, InteractionHand hand, Source src, BlockPos target, Level level, String msg, int durationTicks) {
        // A second start while one session runs is ignored, even for another source; the caller
        // still sets its own result.
        if (ACTIVE.containsKey(player.getUUID())) return;
        // The start position and angles recorded here are the baseline that every stillValid call
        // compares against.
        ActiveDrink ad = new ActiveDrink(hand, src, target, player.position(), player.getYRot(), player.getXRot(), durationTicks);
        ACTIVE.put(player.getUUID(), ad);
        // A null player means the sound plays for everyone nearby, including the drinker.
        level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 0.7f, 1.0f);
        // one initial informational action-bar so feedback is immediate (not tied to HUD state)
        player.displayClientMessage(Component.literal(msg), true);
    }

    private static boolean stillValid(Player player, Level level, ActiveDrink ad) {
        // Movement guard (horizontal + slight vertical slop)
        Vec3 p = player.position();
        double dx = p.x - ad.startPos.x;
        double dz = p.z - ad.startPos.z;
        double dy = p.y - ad.startPos.y;
        // Squared lengths avoid a square root; for example, dx 0.3 and dz 0.2 give 0.13, above
        // 0.1296, so the session cancels.
        if ((dx * dx + dz * dz) > (MAX_MOVE_DIST * MAX_MOVE_DIST)) return false;
        if (Math.abs(dy) > MAX_MOVE_VERT) return false;

        // Use RELATIVE angle delta so crossing ±180° wrap doesn't spuriously cancel.
        float yawDelta = angleDeltaDeg(player.getYRot(), ad.startYaw);
        float pitchDelta = angleDeltaDeg(player.getXRot(), ad.startPitch);
        if (Math.abs(yawDelta) > MAX_VIEW_DEG) return false;
        if (Math.abs(pitchDelta) > MAX_VIEW_DEG) return false;

        return switch (ad.source) {
            case BUCKET -> {
                ItemStack held = player.getItemInHand(ad.hand);
                // The same hand must still hold a water bucket and still be aimed at nothing
                // within REACH.
                if (!held.is(Items.WATER_BUCKET)) yield false;
                yield !isAimingAtBlock(player, level);
            }
            case CAULDRON -> {
                if (ad.target == null) yield false;
                if (!player.getItemInHand(ad.hand).isEmpty()) yield false;
                BlockState st = level.getBlockState(ad.target);
                if (!st.is(Blocks.WATER_CAULDRON)) yield false;
                if (st.getValue(LayeredCauldronBlock.LEVEL) <= 0) yield false;
                // The cauldron must still hold water, the hand must stay empty and the player must
                // stay adjacent.
                yield isStandingNextTo(player, ad.target);
            }
            case SOURCE_WATER -> {
                if (ad.target == null) yield false;
                if (!player.getItemInHand(ad.hand).isEmpty()) yield false;
                FluidState fs = level.getBlockState(ad.target).getFluidState();
                // Only the block itself is rechecked here; looking away is caught by the view
                // guard above.
                yield fs.getType() == Fluids.WATER && fs.isSource();
            }
        };
    }

    /** Smallest signed angular difference in degrees in [-180, +180]. */
    private static float angleDeltaDeg(float a, float b) {
        // Java's % keeps the sign of the dividend, so d falls in (-360, 360) before folding; for
        // example, a = -179 and b = 179 give -358, then +2.
        float d = (a - b) % 360.0f;
        if (d < -180.0f) d += 360.0f;
        if (d > 180.0f) d -= 360.0f;
        return d;
    }

    private static void finishDrink(Player player, Level level, ActiveDrink ad) {
        // Fire douse: stop burning and clear fire ticks
        if (player.isOnFire()) {
            player.clearFire();
        }

        player.getFoodData().eat(0, 0.3F);

        switch (ad.source) {
            case BUCKET -> {
                // Players with instabuild keep the water bucket; everyone else gets an empty
                // bucket in the same hand.
                if (!player.getAbilities().instabuild) {
                    player.setItemInHand(ad.hand, new ItemStack(Items.BUCKET));
                }
                level.playSound(null, player.blockPosition(), SoundEvents.BUCKET_EMPTY, SoundSource.PLAYERS, 0.6f, 1.0f);
                Thirst.addServerThirst(player, THIRST_FULL);
            }
            case CAULDRON -> {
                if (ad.target != null) {
                    BlockState st = level.getBlockState(ad.target);
                    // Thirst below is still awarded even if the block is no longer a water
                    // cauldron.
                    if (st.is(Blocks.WATER_CAULDRON)) {
                        int lvl = st.getValue(LayeredCauldronBlock.LEVEL);
                        // Drops one level, and level 1 becomes an empty cauldron; UPDATE_ALL
                        // notifies neighbours and sends the change to clients.
                        level.setBlock(ad.target,
                                lvl > 1 ? st.setValue(LayeredCauldronBlock.LEVEL, lvl - 1)
                                        : Blocks.CAULDRON.defaultBlockState(),
                                Block.UPDATE_ALL);
                        level.playSound(null, ad.target, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 0.7f, 1.0f);
                    }
                }
                Thirst.addServerThirst(player, THIRST_CAULDRON);
            }
            case SOURCE_WATER -> {
                level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 0.6f, 0.9f);
                Thirst.addServerThirst(player, THIRST_FULL);
            }
        }
        player.displayClientMessage(Component.literal("Refreshed."), true);
    }

    private static boolean isStandingNextTo(Player player, BlockPos cauldronPos) {
        // containing floors each coordinate, giving the block the player's feet are in.
        BlockPos feet = BlockPos.containing(player.getX(), player.getY(), player.getZ());
        if (feet.equals(cauldronPos)) return true;
        // The four horizontal neighbours of the feet block count as adjacent.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (feet.relative(d).equals(cauldronPos)) return true;
        }
        // Uses the player's own Y, so only horizontal distance matters; 1.44 is 1.2², so standing
        // at x 10.5 beside a cauldron centred at 11.5 gives 1.0 and passes.
        return player.distanceToSqr(cauldronPos.getX() + 0.5, player.getY(), cauldronPos.getZ() + 0.5) <= 1.44; // ~1.2 blocks
    }

    private static BlockPos findSourceAtClick(Level level, BlockPos clickedPos, Direction face) {
        BlockState st = level.getBlockState(clickedPos);
        FluidState fs = st.getFluidState();
        // The clicked block's own fluid state is tested, so a block that holds source water itself
        // also counts.
        if (fs.getType() == Fluids.WATER && fs.isSource()) return clickedPos;
        if (face != null) {
            // Covers clicks through water onto a block, such as the top face of a seabed block
            // with source water above it.
            BlockPos n = clickedPos.relative(face);
            FluidState nfs = level.getBlockState(n).getFluidState();
            if (nfs.getType() == Fluids.WATER && nfs.isSource()) return n;
        }
        return null;
    }

    /** RayTrace for a water source using Fluid.SOURCE_ONLY. */
    private static BlockPos raycastWaterSource(Player player, Level level, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        BlockHitResult hit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.OUTLINE, // honor visible blocks for clean clicks
                ClipContext.Fluid.SOURCE_ONLY, // only source blocks
                player
        ));
        // clip reports a miss type rather than a block when nothing is hit within range.
        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.getBlockPos();
            FluidState fs = level.getBlockState(pos).getFluidState();
            // The ray can also stop on a solid block, so the fluid is checked again and only a
            // water source is returned.
            return (fs.getType() == Fluids.WATER && fs.isSource()) ? pos : null;
        }
        return null;
    }

    // ===== Aim detection for vanilla bucket placement =====
    private static boolean isAimingAtBlock(Player player, Level level) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Bucket drinking therefore needs nothing at all within 5 blocks of the eye along the look
        // direction, such as when looking at open sky.
        Vec3 end = eye.add(look.scale(REACH));
        BlockHitResult hit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, // include fluids so we defer to placing when aiming at water
                player
        ));
        return hit != null && hit.getType() == HitResult.Type.BLOCK;
    }
}
