package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;

/**
 * Stand-in for Forge 47's mod loading on the client (not Forge's code): constructs the @Mod class,
 * registers the mod's @Mod.EventBusSubscriber classes for the client on their bus, and posts the
 * client's registration events.
 */
public final class ModLoader {
    public static final EventBus MOD_BUS = new EventBus();

    private ModLoader() {}

    public static Object load(Class<?> modClass) throws ReflectiveOperationException, IOException, URISyntaxException {
        String modId = modClass.getAnnotation(Mod.class).value();
        Object mod = modClass.getConstructor().newInstance();
        for (Class<?> c : scan(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            // An empty modid never matches here, unlike Forge, which treats it as the id of the
            // mod it is in.
            if (s == null || !s.modid().equals(modId) || !Arrays.asList(s.value()).contains(Dist.CLIENT)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
        }
        MOD_BUS.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        return mod;
    }

    /** Every class under the mod class's package, from the folder it was loaded from. */
    private static List<Class<?>> scan(Class<?> modClass) throws IOException, URISyntaxException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path dir = root.resolve(modClass.getPackageName().replace('.', '/'));
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> p.toString().endsWith(".class")).<Class<?>>map(p -> {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                try {
                    return Class.forName(name.substring(0, name.length() - 6), false, modClass.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        }
    }
}
