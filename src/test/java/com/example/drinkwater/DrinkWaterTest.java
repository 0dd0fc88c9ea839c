package com.example.drinkwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test loads the mod through the example host and plays a player's actions on the game bus. */
class DrinkWaterTest {
    /** The HUD's rows on the default 854x480 window at GUI scale 2: 427x240 scaled. */
    static final int BAR_RIGHT = 427 / 2 + 91, BAR_Y = 240 - 49, FLASH_Y = 240 - 59;

    final Level level = new Level(false);
    final ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
    IEventBus bus;

    @BeforeEach
    void logIn() throws Exception {
        bus = ExampleHost.load(Dist.CLIENT);
        for (int x = -5; x <= 5; x++)
            for (int z = -5; z <= 5; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setPos(0.5, 64, 0.5);
        Minecraft mc = Minecraft.getInstance();
        mc.player = player;
        mc.gameMode = new Minecraft.GameMode(GameType.SURVIVAL);
        mc.options.hideGui = false;
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    void eat(Items item) {
        bus.post(new LivingEntityUseItemEvent.Finish(player, new ItemStack(item)));
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) ExampleHost.tick(bus, player);
    }

    /** The droplets that one HUD frame draws in the thirst row. */
    List<GuiGraphics.Draw> bar() {
        GuiGraphics g = new GuiGraphics();
        bus.post(new RenderGuiEvent.Post(g));
        return g.draws.stream().filter(d -> d.y() == BAR_Y).toList();
    }

    @Test
    void loadingRegistersPayloadsAndTheClientSubscriberOnTheClientOnly() throws Exception {
        eat(Items.BREAD);
        assertEquals(16, Thirst.clientThirst);
        assertEquals(7, bar().size());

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
        ticks(79);
        assertEquals(0, Thirst.clientThirst);
        ticks(1);
        assertEquals(16, Thirst.clientThirst);

        PacketDistributor.sendToPlayer(player, new Thirst.ThirstSync(99));
        assertEquals(20, Thirst.clientThirst);
    }
}
