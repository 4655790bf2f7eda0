package com.drarora;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.ModLoader;

/** The host's part for the tests: the mod loaded as Forge does, a singleplayer world, ticks. */
public final class Game {
    /**
     * One shared client for every test class. World state left over from one test is seen by the
     * next.
     */
    public static final Minecraft MC = Minecraft.m_91087_();

    private Game() {}

    /**
     * The mod is loaded first, then the world opens, matching the order in which the mod expects
     * to start.
     */
    public static void start() throws Exception {
        ModLoader.load(DraroRa.class);
        MC.startSingleplayer();
    }

    public static Mob mob(double x, double z) {
        return MC.spawn(l -> new Mob(EntityType.ZOMBIE, l), x, 0, z);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> T server(T client) {
        // Looks up the server level's entity by the client entity's id. The unchecked cast assumes
        // that entity is of the same type.
        return (T) MC.m_91092_().level.m_6815_(client.m_19879_());
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) MC.tick();
    }

    /** Calls a mixin handler as the woven call would: on the instance, or static when it is null. */
    public static Object call(Class<?> mixin, Object self, String handler, Object... args) {
        // The first declared method with a matching name wins. Overloads are not told apart, so
        // handler names must be unique within a mixin.
        for (Method m : mixin.getDeclaredMethods()) {
            if (!m.getName().equals(handler)) continue;
            try {
                // Handlers may be private or sit in a class the test cannot reach directly.
                m.setAccessible(true);
                return m.invoke(self, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the handler's own exception becomes the cause.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(handler);
    }

    /** What the mod logs (slf4j-simple writes to System.err) while the work runs. */
    public static String log(Runnable work) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes sure every line is in the buffer before it is read.
        System.setErr(new PrintStream(out, true));
        try {
            work.run();
        } finally {
            // System.err is restored even when the work throws, so later tests log normally.
            System.setErr(err);
        }
        return out.toString();
    }
}
