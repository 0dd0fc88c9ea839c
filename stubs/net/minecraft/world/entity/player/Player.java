// Stand-in for part of Minecraft: a player's hands, food, abilities and action bar.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final class FoodData {
        private int foodLevel = 20;
        private float saturationLevel = 5;

        /** Adds food points and saturation, neither above the food bar's 20. */
        public void eat(int food, float saturationModifier) {
            foodLevel = Math.min(20, foodLevel + food);
            saturationLevel = Math.min(foodLevel, saturationLevel + food * saturationModifier * 2);
        }
    }

    public static final class Abilities {
        /** Creative building: items are not used up. */
        public boolean instabuild;
    }

    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private String actionBar = "";

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }

    /** Prints what the player would see; the action bar keeps showing its last text. */
    public void displayClientMessage(Component message, boolean actionBar) {
        String text = message.getString();
        if (actionBar && text.equals(this.actionBar)) return;
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + text);
        if (actionBar) this.actionBar = text;
    }

    public String actionBar() { return actionBar; }
}
