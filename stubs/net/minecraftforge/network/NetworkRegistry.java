package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Forge 47's NetworkRegistry (not Forge's code): makes a channel. */
public final class NetworkRegistry {
    private NetworkRegistry() {}

    /**
     * This stub registers nothing, unlike Forge, which rejects a channel name used twice.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        return new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
    }
}
