/*
 * Drives the drink-water mod end to end. Each test builds fresh buses through ExampleHost.load and
 * logs a ServerPlayer in on a stone floor. It then posts the events the game would (item finish,
 * right-clicks, player ticks, HUD renders) and reads back Thirst.clientThirst, the saved
 * "drinkwater" compound, health, the action bar and the recorded draws. Game time moves only
 * through ticks() or walk(), at 20 ticks a second. The HUD's surfacing delay and the damage flash
 * are checked against wall-clock time with Thread.sleep instead. The Minecraft singleton and
 * Thirst.clientThirst are static and outlive a test, so logIn resets the client fields and the
 * login post resyncs thirst.
 */
package com.example.drinkwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.InteractionHand.MAIN_HAND;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test loads the mod through the example host and plays a player's actions on the game bus. */
class DrinkWaterTest {
    /** The HUD's rows on the default 854x480 window at GUI scale 2: 427x240 scaled. */
    static final int BAR_RIGHT = 427 / 2 + 91, BAR_Y = 240 - 49, FLASH_Y = 240 - 59;
    /**
     * Expected action-bar text once a running drink is cancelled by moving, turning, or losing the
     * empty hand or the water source.
     */
    static final String CANCELLED = "You moved! Drinking cancelled.";
    /** East of the player's feet, and a water source set into the ground 3 blocks ahead. */
    static final BlockPos CAULDRON = new BlockPos(1, 64, 0), WATER = new BlockPos(0, 63, 3);

    final Level level = new Level(false);
    /**
     * JUnit builds a new test instance for each test, so every test gets a new UUID, full health
     * and empty persistent data.
     */
    final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    /**
     * Replaced by the load in logIn, and again by the dedicated-server load in the first test, so
     * later posts go to whichever bus was loaded last.
     */
    IEventBus bus;

    @BeforeEach
    void logIn() throws Exception {
        bus = ExampleHost.load(Dist.CLIENT);
        // An 11x11 stone floor at y 63 from -5 to 5; the player stands on it at block (0, 64, 0),
        // with CAULDRON the block to the east and WATER 3 blocks ahead.
        for (int x = -5; x <= 5; x++)
            for (int z = -5; z <= 5; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setPos(0.5, 64, 0.5);
        // The Minecraft instance is shared by all tests, so the HUD's inputs are reset here; a
        // test that switches to creative or hides the GUI would otherwise change the next one.
        Minecraft mc = Minecraft.getInstance();
        mc.player = player;
        mc.gameMode = new Minecraft.GameMode(GameType.SURVIVAL);
        mc.options.hideGui = false;
        // The login resyncs the static clientThirst, which may still hold the previous test's
        // value, to this new player's full 20.
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    void eat(Items item) {
        finish(new ItemStack(item));
    }

    /** Pufferfish then a cookie: thirst 20 -> 1 -> 0. */
    void dryOut() {
        eat(Items.PUFFERFISH);
        eat(Items.COOKIE);
    }

    void finish(ItemStack stack) {
        // Posts the finish event directly, with no eating time, so the item's effect on thirst
        // applies before the next line runs.
        bus.post(new LivingEntityUseItemEvent.Finish(player, stack));
    }

    void ticks(int n) {
        // Each ExampleHost.tick adds one to tickCount before posting the tick event, so n calls
        // advance tickCount by n.
        for (int i = 0; i < n; i++) ExampleHost.tick(bus, player);
    }

    /** Ticks while the player keeps walking: 0.05 blocks every 100 ticks. */
    void walk(int n) {
        for (int i = 0; i < n; i++) {
            // tickCount is tested before the tick adds to it, so the first step happens on the
            // first call (tickCount 0) and another every 100 calls; ticks() is the standing-still
            // version.
            if (player.tickCount % 100 == 0) player.setPos(player.getX() + 0.05, 64, 0.5);
            ExampleHost.tick(bus, player);
        }
    }

    void hold(Items item) {
        player.setItemInHand(MAIN_HAND, new ItemStack(item));
    }

    void set(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * LEVEL is the cauldron's fill, 1 to 3.
     */
    void cauldron(int waterLevel) {
        set(CAULDRON, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, waterLevel));
    }

    void click(BlockPos pos, Direction face) {
        // Always the main hand; face is the side of pos that was clicked, which the source-water
        // tests use to find water next to a dry block.
        bus.post(new PlayerInteractEvent.RightClickBlock(player, MAIN_HAND, pos, face));
    }

    /** The draws of one HUD frame in the row at y. */
    List<GuiGraphics.Draw> frame(int y) {
        GuiGraphics g = new GuiGraphics();
        bus.post(new RenderGuiEvent.Post(g));
        // Keeps only the draws in row y, so draws elsewhere on screen do not count; frames taken
        // at different moments can differ with no tick between them, as the sleep-based tests
        // show.
        return g.draws.stream().filter(d -> d.y() == y).toList();
    }

    List<GuiGraphics.Draw> bar() {
        return frame(BAR_Y);
    }

    @Test
    void loadingRegistersPayloadsAndTheClientSubscriberOnTheClientOnly() throws Exception {
        eat(Items.BREAD);
        assertEquals(16, Thirst.clientThirst);
        assertEquals(7, bar().size());

        // A fresh bus on the dedicated server: the player's persistent data still holds 16, so
        // bread takes it to 12, yet no droplets are drawn because the client subscriber is left
        // off this dist.
        bus = ExampleHost.load(Dist.DEDICATED_SERVER);
        eat(Items.BREAD);
        assertEquals(12, Thirst.clientThirst);
        assertEquals(0, bar().size());
    }

    @Test
    void theClientLearnsTheServerValueAtLoginOnChangeEvery80TicksAndClamped() {
        Thirst.clientThirst = 3;
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(20, Thirst.clientThirst);
        eat(Items.BREAD);
        assertEquals(16, Thirst.clientThirst);

        Thirst.clientThirst = 0;
        // With the client copy zeroed, nothing arrives for 79 ticks, and the 80th tick sends the
        // server's 16 again.
        ticks(79);
        assertEquals(0, Thirst.clientThirst);
        ticks(1);
        assertEquals(16, Thirst.clientThirst);

        // An out-of-range value is clamped on arrival: 99 becomes 20.
        PacketDistributor.sendToPlayer(player, new Thirst.ThirstSync(99));
        assertEquals(20, Thirst.clientThirst);
    }

    @Test
    void thirstDrainsOnePointPer2400ActiveTicksAndIsSaved() {
        // walk moves the player every 100 ticks, so all 2400 ticks count as active; the 2400th
        // drains one point and saves 19 under drinkwater/thirst.
        walk(2399);
        assertEquals(20, Thirst.clientThirst);
        walk(1);
        assertEquals(19, Thirst.clientThirst);
        assertEquals(19, player.getPersistentData().getCompound("drinkwater").getInt("thirst"));
    }

    @Test
    void anIdlePlayerStopsDrainingAndLeavingZeroRestartsTheDamageCount() {
        // The player never moves here, so 2600 ticks, more than one 2400-tick drain period, leave
        // thirst at 20.
        ticks(2600);
        assertEquals(20, Thirst.clientThirst);

        dryOut();
        ticks(150);
        // 150 ticks into zero, the melon lifts thirst off zero for one tick and the cookie brings
        // it back down; the hit then takes a full 200 ticks rather than the 50 that were left, so
        // the count restarted.
        eat(Items.MELON_SLICE);
        ticks(1);
        eat(Items.COOKIE);
        ticks(199);
        assertEquals(20, player.getHealth());
        ticks(1);
        assertEquals(19, player.getHealth());
    }

    @Test
    void atZeroThirstThePlayerTakesOneDamageEvery200Ticks() {
        // A hit every 200 ticks at zero: health 20 until tick 200, 19 at tick 200, 18 at tick 400.
        dryOut();
        ticks(199);
        assertEquals(20, player.getHealth());
        ticks(1);
        assertEquals(19, player.getHealth());
        ticks(200);
        assertEquals(18, player.getHealth());
    }

    @Test
    void thirstIsReadBackAtTheNextLoginAndOnlyADeathRespawnStartsFull() {
        eat(Items.BREAD);
        // Clearing the client copy between logout and login shows that the 16 comes back from the
        // saved data.
        bus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Thirst.clientThirst = 0;
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(16, Thirst.clientThirst);

        ServerPlayer returned = new ServerPlayer(level, player.getUUID());
        // A clone that is not a death keeps 16; a death clone resets both the client copy and the
        // new player's saved thirst to 20.
        bus.post(new PlayerEvent.Clone(returned, player, false));
        assertEquals(16, Thirst.clientThirst);
        ServerPlayer respawned = new ServerPlayer(level, player.getUUID());
        bus.post(new PlayerEvent.Clone(respawned, returned, true));
        assertEquals(20, Thirst.clientThirst);
        assertEquals(20, respawned.getPersistentData().getCompound("drinkwater").getInt("thirst"));
    }

    @Test
    void aSavedValueOutOfRangeIsClampedWhenReadBack() {
        // Saved values are clamped when read: 99 becomes 20, and bread's drop of 4 gives 16; -5
        // becomes 0, and the melon's gain of 2 gives 2.
        relogWithSaved(99);
        eat(Items.BREAD);
        assertEquals(16, Thirst.clientThirst);
        relogWithSaved(-5);
        eat(Items.MELON_SLICE);
        assertEquals(2, Thirst.clientThirst);
    }

    void relogWithSaved(int thirst) {
        // Logging out before the tag is written means the compound put next is exactly what the
        // following login reads.
        bus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag tag = new CompoundTag();
        tag.putInt("thirst", thirst);
        player.getPersistentData().put("drinkwater", tag);
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Test
    void aWaterBucketAimedAtNothingIsDrunkIn7Seconds() {
        eat(Items.BREAD);
        hold(Items.WATER_BUCKET);
        // Setting the player on fire shows that finishing the bucket also puts the fire out.
        player.setRemainingFireTicks(100);
        bus.post(new PlayerInteractEvent.RightClickItem(player, MAIN_HAND));
        // 140 ticks is 7 seconds: at 139 thirst is still 16, and the 140th tick brings it to 20
        // and leaves an empty bucket in hand.
        ticks(139);
        assertEquals(16, Thirst.clientThirst);
        ticks(1);
        assertEquals(20, Thirst.clientThirst);
        assertTrue(player.getItemInHand(MAIN_HAND).is(Items.BUCKET));
        assertFalse(player.isOnFire());
    }

    @Test
    void aBucketAimedAtABlockIsNotDrunkAndACreativePlayerKeepsIt() {
        eat(Items.BREAD);
        hold(Items.WATER_BUCKET);
        // Pitch 90 looks straight down at the stone 1.62 blocks below the eye, so the bucket is
        // aimed at a block and no drink starts in 140 ticks.
        player.setXRot(90);
        bus.post(new PlayerInteractEvent.RightClickItem(player, MAIN_HAND));
        ticks(140);
        assertEquals(16, Thirst.clientThirst);

        player.setXRot(0);
        // Looking level hits nothing over the flat floor; with instabuild set the drink completes,
        // but the water bucket stays in hand.
        player.getAbilities().instabuild = true;
        bus.post(new PlayerInteractEvent.RightClickItem(player, MAIN_HAND));
        ticks(140);
        assertEquals(20, Thirst.clientThirst);
        assertTrue(player.getItemInHand(MAIN_HAND).is(Items.WATER_BUCKET));
    }

    @Test
    void aWaterCauldronIsDrunkIn3SecondsAndLosesALevel() {
        cauldron(3);
        eat(Items.PUFFERFISH);
        // The WEST face of the cauldron faces the player; pufferfish left thirst at 1, and 60
        // ticks (3 seconds) later it is 8 and the level has dropped from 3 to 2.
        click(CAULDRON, Direction.WEST);
        ticks(60);
        assertEquals(8, Thirst.clientThirst);
        assertEquals(2, level.getBlockState(CAULDRON).getValue(LayeredCauldronBlock.LEVEL));
    }

    @Test
    void onlyAnEmptyHandNextToTheCauldronDrinksAndItsLastLevelEmptiesIt() {
        cauldron(1);
        eat(Items.PUFFERFISH);
        hold(Items.COOKIE);
        // A cookie in hand blocks the first try, and from (3.5, 64, 3.5) the player is too far
        // away for the second, so thirst stays at the pufferfish's 1.
        click(CAULDRON, Direction.WEST);
        ticks(60);
        player.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        player.setPos(3.5, 64, 3.5);
        click(CAULDRON, Direction.WEST);
        ticks(60);
        assertEquals(1, Thirst.clientThirst);

        player.setPos(0.5, 64, 0.5);
        // Back beside it with an empty hand the drink works, and taking the last level turns the
        // water cauldron into a plain cauldron.
        click(CAULDRON, Direction.WEST);
        ticks(60);
        assertEquals(8, Thirst.clientThirst);
        assertTrue(level.getBlockState(CAULDRON).is(Blocks.CAULDRON));
    }

    @Test
    void sourceWaterIsDrunkIn7Seconds() {
        set(WATER, Blocks.WATER.defaultBlockState());
        eat(Items.BREAD);
        // Clicking the top of the source block: bread left 16, and 140 ticks bring it to 20.
        click(WATER, Direction.UP);
        ticks(140);
        assertEquals(20, Thirst.clientThirst);
    }

    @Test
    void sourceWaterIsFoundBesideTheClickedFaceAndAlongTheView() {
        set(WATER, Blocks.WATER.defaultBlockState());
        eat(Items.BREAD);
        // The clicked block is the stone north of the water, hit on its SOUTH face, so the water
        // is the neighbour across that face.
        click(WATER.relative(Direction.NORTH), Direction.SOUTH);
        ticks(140);
        assertEquals(20, Thirst.clientThirst);

        eat(Items.BREAD);
        // Pitch 30 at yaw 0 gives the view (0, -0.5, 0.866): from the eye at (0.5, 65.62, 0.5) it
        // crosses z 3 at y 64.18, still above the stone at z 2, and meets the water's top at z
        // 3.31.
        player.setXRot(30);
        // The host fires a click into the air on the client only, with the client's own player.
        bus.post(new PlayerInteractEvent.RightClickEmpty(new Player(new Level(true), player.getUUID()) {}, MAIN_HAND));
        ticks(140);
        assertEquals(20, Thirst.clientThirst);
    }

    @Test
    void theActionBarCountsDownAndMovingCancelsTheDrink() {
        eat(Items.BREAD);
        hold(Items.WATER_BUCKET);
        bus.post(new PlayerInteractEvent.RightClickItem(player, MAIN_HAND));
        ticks(1);
        // One tick in, the bar reads 7s for a bucket; 20 ticks later, one second, it reads 6s.
        assertEquals("Drinking… (7s, bucket)", player.actionBar());
        ticks(20);
        assertEquals("Drinking… (6s, bucket)", player.actionBar());
        // A 0.4-block step cancels on the next tick, and the following 140 ticks leave thirst at
        // the bread's 16.
        player.setPos(0.9, 64, 0.5);
        ticks(1);
        assertEquals(CANCELLED, player.actionBar());
        ticks(140);
        assertEquals(16, Thirst.clientThirst);
    }

    @Test
    void turningAFewDegreesAcrossTheWrapKeepsTheDrinkAndTenCancelIt() {
        set(WATER, Blocks.WATER.defaultBlockState());
        // 178 to -178 is a 4-degree turn across the ±180 wrap, not 356, so the drink goes on; -172
        // is 10 degrees from the start and cancels it.
        player.setYRot(178);
        click(WATER, Direction.UP);
        player.setYRot(-178);
        ticks(10);
        assertEquals("Drinking… (7s, source)", player.actionBar());
        player.setYRot(-172);
        ticks(1);
        assertEquals(CANCELLED, player.actionBar());
    }

    @Test
    void aSecondStartIsIgnoredAndLosingTheHandOrTheSourceCancels() {
        set(WATER, Blocks.WATER.defaultBlockState());
        cauldron(3);
        eat(Items.PUFFERFISH);
        // The water click comes while the cauldron drink runs and is ignored: after 60 ticks the
        // 3-second cauldron drink has finished, giving 8.
        click(CAULDRON, Direction.WEST);
        click(WATER, Direction.UP);
        ticks(60);
        assertEquals(8, Thirst.clientThirst);

        click(CAULDRON, Direction.WEST);
        ticks(10);
        // Taking an item into the hand mid-drink cancels a cauldron drink.
        hold(Items.COOKIE);
        ticks(1);
        assertEquals(CANCELLED, player.actionBar());

        player.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        // With the hand emptied, the cauldron, now at level 2, is swapped for an empty cauldron 10
        // ticks into the drink, which cancels it.
        click(CAULDRON, Direction.WEST);
        ticks(10);
        set(CAULDRON, Blocks.CAULDRON.defaultBlockState());
        ticks(1);
        assertEquals(CANCELLED, player.actionBar());

        // The source vanishing 10 ticks in also cancels, and none of the three cancelled drinks
        // changed the 8.
        click(WATER, Direction.UP);
        ticks(10);
        set(WATER, Blocks.AIR.defaultBlockState());
        ticks(1);
        assertEquals(CANCELLED, player.actionBar());
        assertEquals(8, Thirst.clientThirst);
    }

    @Test
    void foodAndDrinkChangeThirstWithin0To20() {
        // A water bottle is the potion item whose contents are Potions.WATER.
        ItemStack waterBottle = new ItemStack(Items.POTION);
        waterBottle.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Potions.WATER)));
        finish(new ItemStack(Items.PUFFERFISH));
        assertEquals(1, Thirst.clientThirst);
        ItemStack[] eaten = {new ItemStack(Items.COOKIE), waterBottle, new ItemStack(Items.MELON_SLICE),
                new ItemStack(Items.SWEET_BERRIES), new ItemStack(Items.BREAD), new ItemStack(Items.BEETROOT_SOUP)};
        // Thirst after each item in turn, starting from the pufferfish's 1: cookie 0, water bottle
        // 7, melon slice 9, sweet berries 10, bread 6, beetroot soup 20.
        int[] after = {0, 7, 9, 10, 6, 20};
        for (int i = 0; i < eaten.length; i++) {
            finish(eaten[i]);
            assertEquals(after[i], Thirst.clientThirst, eaten[i].toString());
        }
    }

    @Test
    void aPotionThatIsNotWaterChangesNothing() {
        eat(Items.BREAD);
        ItemStack awkward = new ItemStack(Items.POTION);
        // The same potion item with awkward contents leaves the bread's 16 as it was.
        awkward.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Potions.AWKWARD)));
        finish(awkward);
        assertEquals(16, Thirst.clientThirst);
    }

    @Test
    void theHudDrawsRoundedDropletsLeftwardsAboveTheHungerRow() {
        eat(Items.BREAD);
        List<GuiGraphics.Draw> bar = bar();
        assertEquals(7, bar.size());
        // Droplets run leftward from BAR_RIGHT 304 in steps of 9, from 295 down to 241 for the
        // seventh; the first draw's texture must be on the classpath, and adventure mode still
        // shows the bar.
        for (int i = 0; i < bar.size(); i++) assertEquals(BAR_RIGHT - 9 * (i + 1), bar.get(i).x());
        assertTrue(bar.get(0).found());
        Minecraft.getInstance().gameMode = new Minecraft.GameMode(GameType.ADVENTURE);
        assertEquals(7, bar().size());
    }

    @Test
    void theHudHidesInCreativeWithoutGuiAndUnderWaterUntil3SecondsAfterSurfacing() throws InterruptedException {
        Minecraft mc = Minecraft.getInstance();
        // Creative mode hides the bar, and so does hideGui.
        mc.gameMode = new Minecraft.GameMode(GameType.CREATIVE);
        assertEquals(0, bar().size());
        mc.gameMode = new Minecraft.GameMode(GameType.SURVIVAL);
        mc.options.hideGui = true;
        assertEquals(0, bar().size());
        mc.options.hideGui = false;

        // The eye at y 65.62 lies in block (0, 65, 0), so water there puts the player under water;
        // the bar stays hidden just after surfacing and shows 9 droplets at full thirst 3 real
        // seconds later.
        BlockPos eyes = player.blockPosition().relative(Direction.UP);
        set(eyes, Blocks.WATER.defaultBlockState());
        assertEquals(0, bar().size());
        set(eyes, Blocks.AIR.defaultBlockState());
        assertEquals(0, bar().size());
        Thread.sleep(3000);
        assertEquals(9, bar().size());
    }

    @Test
    void aDehydrationHitFlashesTheDropletCentredAboveTheBarForOneSecond() throws InterruptedException {
        dryOut();
        // After dryOut, 200 ticks deliver the first dehydration hit.
        ticks(200);
        long hit = System.currentTimeMillis();
        boolean shown = false, blinked = false;
        // Frames are sampled every 10 ms for 950 ms at FLASH_Y: when drawn, the droplet sits at
        // 427 / 2 - 4 = 209, and at least one empty frame must show that it blinks.
        while (System.currentTimeMillis() - hit < 950) {
            List<GuiGraphics.Draw> flash = frame(FLASH_Y);
            if (flash.isEmpty()) blinked = true;
            else {
                shown = true;
                assertEquals(427 / 2 - 4, flash.get(0).x());
            }
            Thread.sleep(10);
        }
        assertTrue(shown && blinked);
        // About 1050 ms after the hit the flash is gone.
        Thread.sleep(100);
        assertEquals(0, frame(FLASH_Y).size());
    }
}
