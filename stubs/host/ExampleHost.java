// The example host: plays the part of FML and NeoForge that loads the mod and ticks its players.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.example.drinkwater.DrinkWater;
import com.example.drinkwater.DrinkWaterClient;
import com.example.drinkwater.DrinkWaterServer;
import com.example.drinkwater.Thirst;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ExampleHost {
    private ExampleHost() {}

    /**
     * Loads the mod found by its mods.toml on the given dist, as the host does: constructs the
     * {@code @Mod} class with the mod bus, registers each subscriber class on the game bus for the
     * dists its annotation names, and posts the payload registration. Returns the game bus.
     */
    public static IEventBus load(Dist dist) throws IOException {
        String modId = DrinkWater.class.getAnnotation(Mod.class).value();
        try (InputStream toml = ExampleHost.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            if (toml == null || !new String(toml.readAllBytes(), StandardCharsets.UTF_8).contains("modId=\"" + modId + "\""))
                throw new IllegalStateException("No mods.toml entry for " + modId);
        }
        IEventBus modBus = BusBuilder.builder().build();
        IEventBus gameBus = BusBuilder.builder().build();
        new DrinkWater(modBus);
        for (Class<?> subscriber : List.of(DrinkWaterServer.class, Thirst.class, DrinkWaterClient.class)) {
            EventBusSubscriber s = subscriber.getAnnotation(EventBusSubscriber.class);
            if (s.modid().equals(modId) && Arrays.asList(s.value()).contains(dist)) gameBus.register(subscriber);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        return gameBus;
    }

    /** One server tick of the player. */
    public static void tick(IEventBus gameBus, Player player) {
        player.tickCount++;
        gameBus.post(new PlayerTickEvent.Post(player));
    }
}
