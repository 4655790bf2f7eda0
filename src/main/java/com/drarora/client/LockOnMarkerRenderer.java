package com.drarora.client;

import com.drarora.config.LockOnConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Marker drawn on the locked target: a camera-facing disc (lock_on.png)
 * whose filled arc shows the target's remaining health.
 *
 * On lock-on the disc first snaps onto the target: it pops in at 1.8x its
 * resting size and settles over six ticks (cubic ease-out) while fading in
 * from transparent. It tracks the target's interpolated position each frame
 * so it doesn't lag behind the entity.
 *
 * Rendered at AFTER_PARTICLES with depth testing off, so it stays visible
 * through terrain.
 */
@Mod.EventBusSubscriber(modid = "dmc5_lock_on", value = Dist.CLIENT)
public class LockOnMarkerRenderer {
    /**
     * Must match the texture path under the dmc5_lock_on namespace, and the mod id in the
     * subscriber annotation.
     */
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("dmc5_lock_on", "textures/gui/lock_on.png");

    /** Ticks from lock-on until the disc settles to its resting size. */
    private static final float SNAP_IN_TICKS = 6.0f;

    /** Degrees per arc segment. Small gaps keep the sweep smooth. */
    private static final float SEGMENT_DEGREES = 2.5f;

    // Snap-in animation state (render thread only). Re-triggers whenever the
    // locked target changes, so switch-target also plays it.
    private static LivingEntity lastTarget;
    /**
     * World-time ticks plus partial tick at the moment the current target was first drawn.
     */
    private static double lockStartTicks;

    // Smoothed health fill and previous frame time (render thread only).
    // Partial hits drain a slice instead of a hard snap.
    private static float shownFraction = 1.0f;
    /**
     * Frame time of the previous draw, used to turn each frame into a tick delta for the health
     * easing.
     */
    private static double lastFrameTicks;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage; without this the marker would be drawn several
        // times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        LivingEntity target = LockOnHandler.getLockedTarget();
        if (target == null || !LockOnConfig.SHOW_TARGET_MARKER.get()) {
            // Drop the animation when the lock ends, so the next lock pops in
            // fresh instead of skipping its snap-in.
            lastTarget = null;
            // Returning here skips every render-state change below, so nothing needs restoring.
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float partialTick = event.getPartialTick();
        // Fractional tick time, so the animation and easing advance smoothly between game ticks.
        double nowTicks = (double) mc.f_91073_.m_46467_() + partialTick;

        if (target != lastTarget) {
            // New lock: pop in fresh. The health ring starts at the target's
            // CURRENT health so switch-target doesn't begin by refilling a
            // wounded enemy.
            lastTarget = target;
            lockStartTicks = nowTicks;
            // Starting at the current health means the ring does not begin by easing from full.
            shownFraction = healthFraction(target);
            // Resetting the previous frame time gives a dt of 0 on the first frame of a new lock.
            lastFrameTicks = nowTicks;
        }

        // Ease the drawn fraction toward real health, closing a quarter of
        // the gap per tick. Clamp dt so a long pause can't jump the ring.
        float dt = Mth.m_14036_((float) (nowTicks - lastFrameTicks), 0.0f, 5.0f);
        lastFrameTicks = nowTicks;
        float realFraction = healthFraction(target);
        // keep is the share of the gap that remains after dt ticks: 0.75^1 leaves 75% after one
        // tick, and 0.75^5 ≈ 0.24 at the 5-tick clamp.
        float keep = (float) Math.pow(0.75, dt);
        shownFraction += (realFraction - shownFraction) * (1.0f - keep);
        // With the health ring off the disc is always drawn full.
        float fraction = LockOnConfig.SHOW_TARGET_HEALTH_RING.get() ? shownFraction : 1.0f;

        Vec3 camPos = event.getCamera().m_90583_();

        // Interpolated target centre, relative to the camera (the modelview
        // transform the render stage gives us is camera-relative as well).
        double x = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_()) - camPos.f_82479_;
        double y = Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_())
            + target.m_20206_() * 0.5 - camPos.f_82480_;
        double z = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_()) - camPos.f_82481_;

        // Distance from the camera to the target centre, in blocks.
        double distance = Math.sqrt(x * x + y * y + z * z);
        // Resting size follows the target's height, with a floor that grows
        // with distance so the disc stays visible at range.
        float size = (float) Math.max(target.m_20206_() * 0.8, distance * 0.1);

        // A 3-tick elapsed time gives t = 0.5 and eased = 0.875. Half-size is then lerp(0.875,
        // 1.8, 1.0) = 1.1 times resting size, and alpha is 0.875.
        float elapsed = (float) (nowTicks - lockStartTicks);
        float t = Mth.m_14036_(elapsed / SNAP_IN_TICKS, 0.0f, 1.0f);
        float eased = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t); // cubic ease-out
        float half = size * 0.5f * Mth.m_14179_(eased, 1.8f, 1.0f);
        float alpha = eased;

        // Linear filtering, no mipmaps.
        AbstractTexture tex = mc.m_91097_().m_118506_(TEXTURE);
        // The two flags are blur=true (linear filtering) and mipmap=false.
        tex.m_117960_(true, false);

        PoseStack pose = event.getPoseStack();
        // This push is matched by the pop at the end; every path after it must reach that pop.
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Applying the camera rotation turns the quad to face the viewer (billboarding).
        pose.m_252781_(event.getCamera().m_253121_());
        Matrix4f m = pose.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is disabled so the disc shows whichever way the fan winds.
        RenderSystem.disableCull();
        // Always on top: don't test or write depth so terrain can't hide it,
        // and it can't occlude anything else.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // The position-texture-colour shader, matching the vertex format used below.
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, TEXTURE);

        // The remaining health is drawn as a triangle fan from the centre
        // over the remaining arc, one segment per few degrees.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // The first vertex is the fan centre, at the middle of the texture (0.5, 0.5).
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85819_);
        buffer.m_252986_(m, 0, 0, 0).m_7421_(0.5f, 0.5f)
            .m_85950_(1f, 1f, 1f, alpha).m_5752_();

        // The arc starts at 12 o'clock when full: fraction 1 -> 0 moves its
        // start edge from 0° to 360°.
        float drainedDeg = (1.0f - fraction) * 360.0f;
        float arc = 360.0f - drainedDeg;
        // segments is at least 1, so a fan always has a triangle. When fraction is 0 the arc is 0°
        // and every edge vertex sits at 360°, giving a zero-area fan.
        int segments = Math.max(1, (int) Math.ceil(arc / SEGMENT_DEGREES));
        // i runs to segments inclusive, so segments + 1 edge vertices close the arc. A full ring
        // gives 144 segments of 2.5°.
        for (int i = 0; i <= segments; i++) {
            double rad = Math.toRadians(drainedDeg + arc * i / segments);
            float sx = (float) Math.sin(rad);
            float sy = (float) Math.cos(rad);
            // Because x is negated, the angle sweeps the other way from the sin/cos convention.
            // Texture coordinates map the unit circle onto the texture, with V flipped because V
            // grows downward.
            buffer.m_252986_(m, -sx * half, sy * half, 0).m_7421_(0.5f + 0.5f * sx, 0.5f - 0.5f * sy)
                .m_85950_(1f, 1f, 1f, alpha).m_5752_();
        }
        // Uploads and draws the built buffer in one step.
        BufferUploader.m_231202_(buffer.m_231175_());

        // Restores depth, cull and blend to their defaults so later renders are unaffected.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /** Current health as a 0..1 fraction; a target at 0 HP reads as empty. */
    private static float healthFraction(LivingEntity target) {
        float max = target.m_21233_();
        // A non-positive max health would divide by zero or go negative; it is read as full.
        if (max <= 0.0f) return 1.0f;
        // Health above max, or a negative result, is clamped into 0..1.
        float f = Mth.m_14036_(target.m_21223_() / max, 0.0f, 1.0f);
        // A nearly-drained but still-living target keeps a sliver so the
        // ring never vanishes while it is alive.
        return (target.m_21223_() > 0.0f) ? Math.max(f, 0.01f) : 0.0f;
    }
}
