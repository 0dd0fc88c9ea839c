// Stand-in for part of Minecraft: what a potion item holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

public record PotionContents(Optional<Potions> potion) {
}
