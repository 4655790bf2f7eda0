/*
 * Checks the lock-on marker through BufferUploader's DRAWN list. Nothing is drawn with no lock.
 * Once locked, one triangle fan is drawn each tick with the mod's lock_on texture, and its first
 * vertex's alpha rises until it reaches 1. The test then reads the fan's vertices at half health
 * and with the health ring turned off. Finally it checks that turning SHOW_TARGET_MARKER off stops
 * drawing while the lock stays.
 */
package com.drarora.client;

import static com.drarora.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.drarora.Game;
import com.drarora.config.LockOnConfig;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class LockOnMarkerRendererTest {

    @Test
    void aFanOverTheLockedTargetShowsItsHealthAndFadesIn() throws Exception {
        Game.start();
        Mob mob = Game.mob(0, 5);
        // The value 10 produces the half-health fan checked below.
        mob.m_21153_(10.0F);
        Game.ticks(2);
        assertTrue(BufferUploader.DRAWN.isEmpty(), "no lock, no marker");

        LockOnKeybinds.LOCK_ON.m_7249_(true);
        float lastAlpha = -1;
        for (int frame = 0; frame <= 6; frame++) {
            Game.ticks(1);
            // DRAWN grows by exactly one each tick, so index frame holds this tick's draw.
            assertEquals(frame + 1, BufferUploader.DRAWN.size(), "one draw a frame, at AFTER_PARTICLES only");
            BufferUploader.Draw draw = BufferUploader.DRAWN.get(frame);
            assertEquals(VertexFormat.Mode.TRIANGLE_FAN, draw.buffer().mode());
            assertEquals(new ResourceLocation("dmc5_lock_on", "textures/gui/lock_on.png"), draw.texture());
            // Component 8 of the centre vertex is treated as alpha. It must rise each frame until
            // it holds at 1.
            float alpha = draw.buffer().vertices().get(0)[8];
            assertTrue(alpha > lastAlpha || alpha == 1F);
            lastAlpha = alpha;
        }
        assertEquals(1F, lastAlpha);
        assertNotNull(MC.m_91097_().m_118506_(BufferUploader.DRAWN.get(0).texture()).image, "texture from the mod's resources");

        // half health: the edge runs from 6 o'clock to 12 o'clock over one side only
        List<float[]> half = BufferUploader.DRAWN.get(6).buffer().vertices();
        // The half ring is a centre vertex plus 73 edge points. Component 4 runs from 1.0 at the
        // first edge point to 0.0 at the last, and component 3 never exceeds 0.5.
        assertEquals(1 + 73, half.size());
        assertEquals(0.5F, half.get(1)[3], 1e-5);
        assertEquals(1.0F, half.get(1)[4], 1e-5);
        assertEquals(0.0F, half.get(73)[4], 1e-5);
        assertTrue(half.stream().skip(1).allMatch(v -> v[3] <= 0.5F + 1e-5));

        LockOnConfig.SHOW_TARGET_HEALTH_RING.set(false);
        Game.ticks(1);
        List<float[]> full = BufferUploader.DRAWN.get(7).buffer().vertices();
        // With the ring off the fan is whole: 145 edge points, with the first at component 4 =
        // 0.0.
        assertEquals(1 + 145, full.size());
        assertEquals(0.0F, full.get(1)[4], 1e-5);

        LockOnConfig.SHOW_TARGET_MARKER.set(false);
        Game.ticks(1);
        // There are still 8 draws, because the tick with the marker off drew nothing while the
        // lock held.
        assertEquals(8, BufferUploader.DRAWN.size());
        assertSame(mob, LockOnHandler.getLockedTarget());
    }
}
