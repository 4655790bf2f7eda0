/*
 * Exercises LockOnHandler end to end in a singleplayer world. Holding LOCK_ON must pick a target,
 * couple the Epic Fight camera, and mirror the lock on the server player's patch and in
 * InputFacingState. Releasing the key must undo each of those. Further tests cover SWITCH_TARGET
 * cycling, which kinds of entity may be locked, and the render hooks that aim the player's head
 * and body at the target for the length of one render. Each test ends by releasing LOCK_ON,
 * removing the mobs it spawned and ticking once.
 */
package com.drarora.client;

import static com.drarora.Game.MC;
import static com.drarora.Game.mob;
import static com.drarora.Game.server;
import static com.drarora.Game.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import com.drarora.Game;
import com.drarora.common.InputFacingState;
import com.drarora.config.LockOnConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class LockOnHandlerTest {

    /**
     * An ownable mob whose owner id is fixed at construction. The cases below expect one owned by
     * the local player to be unlockable and one with any other owner to be lockable.
     */
    static class Pet extends Mob implements OwnableEntity {
        final UUID owner;

        Pet(Level level, UUID owner) {
            super(EntityType.ZOMBIE, level);
            this.owner = owner;
        }

        @Override
        public UUID m_21805_() {
            return owner;
        }
    }

    /**
     * A living entity that is not a Mob, used to exercise the lockMobsOnly filter.
     */
    static class Villager extends LivingEntity {
        Villager(Level level) {
            super(EntityType.ZOMBIE, level);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void holdingLockOnLocksTurnsSyncsAndReleases() {
        // Entities sit at distances of 5, 2 and 30. The zombie at 5 is expected to win over the
        // nearer armor stand and the far zombie.
        Mob near = mob(0, 5);
        MC.spawn(ArmorStand::new, 0, 0, 2);
        Mob far = mob(0, 30);
        ServerPlayer sp = MC.m_91092_().player;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);

        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        assertSame(near, LockOnHandler.getLockedTarget());
        assertTrue(EpicFightCameraAPI.getInstance().coupled);
        // The server side holds the server's copy of the mob, looked up by id through Game.server.
        assertSame(server(near), patch.getTarget());
        assertTrue(patch.useModelYRot);
        assertTrue(InputFacingState.isLockedOn(sp));

        // the target steps to the player's right (yaw -90): the body turns at most turnSpeed a tick
        near.m_6034_(5, 0, 0);
        // With a turn speed of 5, one tick turns the body exactly -5 degrees toward -90. The
        // server patch's model yaw takes the same value.
        LockOnConfig.TURN_SPEED.set(5.0);
        float before = MC.f_91074_.f_20883_;
        ticks(1);
        assertEquals(-5F, MC.f_91074_.f_20883_ - before, 1e-4);
        assertEquals(MC.f_91074_.f_20883_, patch.getYRot(), 1e-4);
        LockOnConfig.TURN_SPEED.set(20.0);
        // At 20 degrees a tick, the remaining 85 degrees take five ticks. Twenty ticks therefore
        // end at -90 without overshooting.
        ticks(20);
        assertEquals(-90F, MC.f_91074_.f_20883_, 1e-3);

        LockOnKeybinds.LOCK_ON.m_7249_(false);
        ticks(1);
        assertNull(LockOnHandler.getLockedTarget());
        assertFalse(EpicFightCameraAPI.getInstance().coupled);
        assertNull(patch.getTarget());
        assertFalse(patch.useModelYRot);
        assertFalse(InputFacingState.isLockedOn(sp));
        near.m_146870_();
        far.m_146870_();
        ticks(1);
    }

    @Test
    void switchTargetCyclesInScoreOrderAndWraps() {
        // The first lock takes the mob at 3. Each switch moves to index i % 3, so the third switch
        // wraps from the mob at 7 back to the mob at 3.
        List<Mob> mobs = List.of(mob(0, 3), mob(0, 5), mob(0, 7));
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        for (int i = 1; i <= 3; i++) {
            LockOnKeybinds.SWITCH_TARGET.m_7249_(true);
            ticks(1);
            assertSame(mobs.get(i % 3), LockOnHandler.getLockedTarget());
            // The key is released and ticked between presses, so each loop iteration counts as a
            // separate press rather than one held key.
            LockOnKeybinds.SWITCH_TARGET.m_7249_(false);
            ticks(1);
        }
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        mobs.forEach(Mob::m_146870_);
        ticks(1);
    }

    @Test
    void onlyLockableEntitiesAreLocked() {
        UUID me = MC.f_91074_.m_20148_();
        // One type sits in the invincible_dmc namespace under the name soul, and the other is
        // listed in IGNORED_ENTITIES. The config entry carries spaces and capitals, yet it must
        // still exclude othermod:spell.
        EntityType<Mob> soul = new EntityType<>("invincible_dmc:soul");
        EntityType<Mob> listed = new EntityType<>("othermod:spell");
        LockOnConfig.IGNORED_ENTITIES.set(List.of(" OtherMod:Spell "));
        record Case(Function<Level, LivingEntity> make, boolean lockable) {}
        List<Case> cases = List.of(
                new Case(l -> new Mob(EntityType.ZOMBIE, l), true),
                new Case(ArmorStand::new, false),
                new Case(Villager::new, false),
                new Case(l -> new Pet(l, me), false),
                new Case(l -> new Pet(l, UUID.randomUUID()), true),
                new Case(l -> new Mob(soul, l), false),
                new Case(l -> new Mob(listed, l), false));
        for (Case c : cases) {
            // Each case spawns its entity alone 4 blocks out, then locks, checks and removes it,
            // so no earlier entity competes with it.
            LivingEntity e = MC.spawn(c.make()::apply, 0, 0, 4);
            LockOnKeybinds.LOCK_ON.m_7249_(true);
            ticks(1);
            // The failure message includes the class and entity type so the failing case can be
            // identified.
            assertEquals(c.lockable() ? e : null, LockOnHandler.getLockedTarget(), e.getClass() + " " + e.m_6095_());
            LockOnKeybinds.LOCK_ON.m_7249_(false);
            e.m_146870_();
            ticks(1);
        }

        // players and other living entities once lockMobsOnly is off; never the player's mount
        LockOnConfig.LOCK_MOBS_ONLY.set(false);
        Villager villager = MC.spawn(Villager::new, 0, 0, 4);
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        assertSame(villager, LockOnHandler.getLockedTarget());
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        ticks(1);
        // After this call the villager, the only candidate, must no longer be locked, even though
        // it passed the filter a moment earlier.
        MC.f_91074_.m_20329_(villager);
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        assertNull(LockOnHandler.getLockedTarget());
        LockOnKeybinds.LOCK_ON.m_7249_(false);
        // Restored so later tests see the default again, since the config value is static.
        LockOnConfig.LOCK_MOBS_ONLY.set(true);
        villager.m_146870_();
        ticks(1);
    }

    @Test
    void whileRenderedTheHeadAndBodyFaceTheLockThenTheHeadIsRestored() {
        Mob above = mob(0, 3);
        // The mob is raised high above the player, straight ahead along z. The Pre hook is
        // expected to give yaw 0 and pitch -45 for it.
        above.m_6034_(0, 10, 3);
        LockOnKeybinds.LOCK_ON.m_7249_(true);
        ticks(1);
        var p = MC.f_91074_;
        // Head yaw, pitch and body yaw are given values that differ from the aim, so both the
        // override and the restore show up.
        p.f_20885_ = 30F;
        p.m_146926_(10F);
        p.f_20883_ = 77F;

        // Posting Pre on the Forge bus runs the handler's hook, which replaces body yaw, head yaw
        // and pitch with the aim.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p));
        assertEquals(0F, p.f_20883_, 1e-4);
        assertEquals(0F, p.f_20885_, 1e-4);
        assertEquals(-45F, p.m_146909_(), 1e-4);
        // Post restores head yaw and pitch to 30 and 10. Body yaw is not checked after Post.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p));
        assertEquals(30F, p.f_20885_, 1e-4);
        assertEquals(10F, p.m_146909_(), 1e-4);

        LockOnKeybinds.LOCK_ON.m_7249_(false);
        above.m_146870_();
        ticks(1);
    }
}
