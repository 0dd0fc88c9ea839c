// Stand-in for part of Minecraft: a world of blocks, on the server or the client side.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    /** How far apart the points are at which clip samples its ray. */
    private static final double CLIP_STEP = 0.01;

    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return !state.equals(blocks.put(pos, state));
    }

    /** No sound engine runs here. */
    public void playSound(Player except, BlockPos pos, SoundEvents sound, SoundSource source, float volume, float pitch) {
    }

    /** The first block along the ray that is solid or holds a fluid that the context picks. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), ray = context.to().add(from.scale(-1));
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(ray.x * ray.x + ray.y * ray.y + ray.z * ray.z) / CLIP_STEP));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(ray.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            BlockState state = getBlockState(pos);
            if (state.isSolid() || context.fluid().canPick(state.getFluidState()))
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
        }
        Vec3 to = context.to();
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.containing(to.x, to.y, to.z));
    }
}
