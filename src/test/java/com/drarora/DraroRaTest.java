/*
 * Checks what loading the mod registers and how its debug log behaves. The first test compares the
 * client config spec, the sorted names of every Forge event-bus handler and the single mod-bus
 * handler against fixed lists. It then checks that both keybinds sit in the options' key array and
 * that a key event for code 341 presses and releases SWITCH_TARGET. The second test runs a 9-block
 * move plus an attack animation twice, once with debug logging on and once with it off, and
 * inspects the captured log.
 */
package com.drarora;

import static com.drarora.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import com.drarora.client.LockOnInputRemap;
import com.drarora.client.LockOnKeybinds;
import com.drarora.config.LockOnConfig;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.client.ClientEngine;

class DraroRaTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void loadingRegistersConfigSubscribersAndKeys() {
        assertSame(LockOnConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.CLIENT));
        // Each handler is named Class.method and the list is sorted, so the expected list is
        // alphabetical. Any added or removed subscriber fails the test.
        List<String> handlers = MinecraftForge.EVENT_BUS.handlers().stream()
                .map(m -> m.getDeclaringClass().getSimpleName() + "." + m.getName()).sorted().toList();
        assertEquals(List.of("CameraYawSync.onClientTick", "JumpDodge.onClientTick", "JumpDodge.onMovementInput",
                "LockOnHandler.onClientTick", "LockOnHandler.onRenderPlayerPost", "LockOnHandler.onRenderPlayerPre",
                "LockOnMarkerRenderer.onRenderLevel", "YamatoSneakBlock.onMovementInput"), handlers);
        // This list is not sorted because the mod bus is expected to hold exactly one handler.
        assertEquals(List.of("LockOnKeybinds.onRegisterKeyMappings"), ModLoader.MOD_BUS.handlers().stream()
                .map((Method m) -> m.getDeclaringClass().getSimpleName() + "." + m.getName()).toList());

        List<KeyMapping> keys = Arrays.asList(MC.f_91066_.f_92059_);
        assertTrue(keys.contains(LockOnKeybinds.LOCK_ON) && keys.contains(LockOnKeybinds.SWITCH_TARGET));
        KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(341), true);
        assertTrue(LockOnKeybinds.SWITCH_TARGET.m_90857_());
        KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(341), false);
        assertFalse(LockOnKeybinds.SWITCH_TARGET.m_90857_());
    }

    @Test
    void debugLogWritesTeleportsAndAnimationChangesOnlyWhenOn() {
        // The tick before the closure runs gives the log a prior position to measure the move
        // against.
        Game.ticks(1);
        Runnable teleportAndAttack = () -> {
            // Adds 9 to x in one step, which is the distance the expected log line reports as 9.0
            // blocks.
            MC.f_91074_.m_6034_(MC.f_91074_.m_20185_() + 9, 0, 0);
            ClientEngine.getInstance().getPlayerPatch().getAnimator().playAnimation(new ActionAnimation("x:slash"));
            Game.ticks(1);
            // Ending the animation and ticking again produces the "animation -> none" line.
            ClientEngine.getInstance().getPlayerPatch().getAnimator().getPlayerFor(null).end();
            Game.ticks(1);
        };
        String on = Game.log(teleportAndAttack);
        assertTrue(on.contains("TELEPORT 9.0 blocks in one tick | animation=" + ActionAnimation.class.getName()
                + " / x:slash | Trick Dodge sent by this mod: never"), on);
        assertTrue(on.contains("animation -> " + ActionAnimation.class.getName() + " / x:slash"), on);
        assertTrue(on.contains("animation -> none"), on);

        // Logging stays off for the rest of the run. The closure runs again from the already moved
        // position, adding another 9 to x.
        LockOnConfig.DEBUG_LOG.set(false);
        String off = Game.log(teleportAndAttack);
        // slf4j-simple prints the logger's name on each line. So with logging off, the capture
        // must not contain LockOnInputRemap's class name at all.
        assertFalse(off.contains(LockOnInputRemap.class.getName()), off);
    }
}
