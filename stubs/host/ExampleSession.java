// The example: the host's part for one short single-player session, printing what the player sees.
package host;

import java.util.List;
import java.util.UUID;

import com.example.drinkwater.Thirst;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class ExampleSession {
    public static void main(String[] args) throws Exception {
        IEventBus bus = ExampleHost.load(Dist.CLIENT);
        // A single Level with isClientSide false serves both sides here, unlike the real game,
        // where the client keeps its own level apart from the server's.
        Level level = new Level(false);
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(-2, 63, 0), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos cauldron = new BlockPos(1, 64, 0);
        level.setBlock(cauldron, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), Block.UPDATE_ALL);

        // Constructing the player also puts it in ServerPlayer.ONLINE, where sendToServer finds it
        // by UUID.
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        player.setPos(0.5, 64, 0.5);
        Minecraft mc = Minecraft.getInstance();
        mc.player = player; // one JVM: the client shows the server's player
        mc.gameMode = new Minecraft.GameMode(GameType.SURVIVAL);
        mc.getWindow().setSize(854, 480, 2);
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        frame(bus, player, "logged in");

        for (Items food : List.of(Items.BREAD, Items.PUFFERFISH)) {
            // Finish is posted at once, with no use time passing first, unlike in the game.
            bus.post(new LivingEntityUseItemEvent.Finish(player, new ItemStack(food)));
            frame(bus, player, "ate " + new ItemStack(food));
        }

        bus.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, cauldron, Direction.WEST));
        for (int i = 0; i < 60; i++) ExampleHost.tick(bus, player);
        frame(bus, player, "drank from the cauldron, now at level " + level.getBlockState(cauldron).getValue(LayeredCauldronBlock.LEVEL));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        player.setXRot(-30); // aimed at the open sky
        bus.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        for (int i = 0; i < 140; i++) ExampleHost.tick(bus, player);
        frame(bus, player, "drank the water bucket, hand holds " + player.getItemInHand(InteractionHand.MAIN_HAND));
    }

    /** Renders one HUD frame and prints the thirst on both sides and the droplets drawn. */
    private static void frame(IEventBus bus, ServerPlayer player, String step) {
        GuiGraphics g = new GuiGraphics();
        bus.post(new RenderGuiEvent.Post(g));
        CompoundTag saved = player.getPersistentData().getCompound("drinkwater");
        System.out.printf("%s: server thirst %s, client thirst %d, HUD: %d droplets%s%n", step,
                saved.contains("thirst") ? saved.getInt("thirst") : "unchanged", Thirst.clientThirst, g.draws.size(),
                g.draws.stream().map(d -> " (" + d.x() + "," + d.y() + ")").reduce("", String::concat));
    }
}
