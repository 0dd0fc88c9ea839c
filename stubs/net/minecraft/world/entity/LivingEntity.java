// Stand-in for part of Minecraft: a living entity's place, view, health, fire and saved data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity {
    public record DamageSource(String type) {}

    public static final class DamageSources {
        public DamageSource starve() {
            return new DamageSource("starve");
        }
    }

    private static final double EYE_HEIGHT = 1.62;

    public int tickCount;
    private final Level level;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private float yRot, xRot;
    private float health = 20;
    private int remainingFireTicks;

    protected LivingEntity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Yaw in degrees: 0 looks toward +Z, 90 toward -X. */
    public float getYRot() { return yRot; }
    /** Pitch in degrees: 90 looks straight down. */
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + EYE_HEIGHT, z);
    }

    /** The unit vector along the view. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Water at the eyes. */
    public boolean isUnderWater() {
        // Reads the block at the eyes on every call, whereas the game tracks this during the
        // entity's tick.
        Vec3 eye = getEyePosition();
        return level.getBlockState(BlockPos.containing(eye.x, eye.y, eye.z)).getFluidState().getType() == Fluids.WATER;
    }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }

    public float getHealth() { return health; }
    public DamageSources damageSources() { return new DamageSources(); }

    /**
     * Ignores the source and has no invulnerability time, armour or death handling, unlike the
     * game's LivingEntity.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (health <= 0) return false;
        health = Math.max(0, health - amount);
        return true;
    }
}
