/*
 * Mod entry point whose constructor adds Thirst's payload registration as a listener on the mod
 * event bus it receives at load.
 */
package com.example.drinkwater;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(DrinkWater.MODID)
public final class DrinkWater {
    public static final String MODID = "drinkwater";

    public DrinkWater(IEventBus modBus) {
        // Register network payloads
        modBus.addListener(Thirst::registerPayloads);
    }
}
