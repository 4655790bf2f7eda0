/*
 * Checks two guards on the Trick teleport. First, the redirected teleport in a summoned sword's
 * hit must neither move the player onto the target nor mark it while a Judgement Cut End animation
 * plays, unless NO_TRICK_TELEPORT_DURING_JCE is off. Second, an InstantTrickPacket must move the
 * player only to a marked target that is still alive. Both tests share one player and its server
 * patch, set up once in start(). movedTo checks the landing spot and then puts the player back at
 * 0,0,0, so each check starts from the same place.
 */
package com.drarora.common;

import static com.drarora.Game.MC;
import static com.drarora.Game.call;
import static com.drarora.Game.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarora.Game;
import com.drarora.config.LockOnConfig;
import com.drarora.mixin.DMCSummonedSwordEntityMixin;
import com.drarora.network.InstantTrickPacket;
import com.drarora.network.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class TrickTeleportGuardTest {
    /**
     * Played before the first hit, which must then neither move the player nor mark the target.
     */
    static class JudgementCutEndAnimation extends AttackAnimation {
        JudgementCutEndAnimation() {
            super("invincible_dmc:vergil_slash");
        }
    }

    static ServerPlayer sp;
    static ServerPlayerPatch patch;

    @BeforeAll
    static void start() throws Exception {
        Game.start();
        sp = MC.m_91092_().player;
        patch = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
    }

    static boolean movedTo(Mob target) {
        // The comparison is exact, with no tolerance: the player's m_20186_ must equal the
        // target's m_20186_ plus m_20206_, and the two m_20185_ values must match.
        boolean moved = sp.m_20186_() == target.m_20186_() + target.m_20206_() && sp.m_20185_() == target.m_20185_();
        // The reset runs whatever the result, so the next check and the next test start from the
        // origin; the missing-target assertion below relies on it.
        sp.m_6034_(0, 0, 0);
        return moved;
    }

    /** DMCSummonedSwordEntity.dealDamage's teleport, redirected. */
    static void swordHits(Mob target) {
        // Calls the redirect handler directly on an anonymous mixin instance, with the patch, the
        // target's m_20182_, the target and true, as the woven call in dealDamage would pass them.
        call(DMCSummonedSwordEntityMixin.class, new DMCSummonedSwordEntityMixin() {},
                "drarora$trickDoesNotCancelJudgementCutEnd", patch, target.m_20182_(), target, true);
    }

    @Test
    void aSwordHitTeleportsAndMarksUnlessJudgementCutEndPlays() {
        Mob target = server(Game.mob(3, 4));
        patch.getAnimator().playAnimation(new JudgementCutEndAnimation());
        swordHits(target);
        assertFalse(movedTo(target));
        assertFalse(TrickMarkState.isMarked(sp, target));
        // A plain ActionAnimation under the air id must block the move too, so the guard is not
        // limited to attack animations.
        patch.getAnimator().playAnimation(new ActionAnimation("invincible_dmc:yamato_judgement_cut_end_air"));
        swordHits(target);
        assertFalse(movedTo(target));

        // The air animation is still playing here, so a move and a mark now show that only the
        // config flag held the teleport back.
        LockOnConfig.NO_TRICK_TELEPORT_DURING_JCE.set(false);
        swordHits(target);
        assertTrue(movedTo(target));
        assertTrue(TrickMarkState.isMarked(sp, target));
        // Puts the flag back and ends the animation, so the next test starts with the default
        // config and an idle animator.
        LockOnConfig.NO_TRICK_TELEPORT_DURING_JCE.set(true);
        patch.getAnimator().getPlayerFor(null).end();
    }

    @Test
    void instantTrickTeleportsOnlyToALivingMarkedTarget() {
        Mob unmarked = server(Game.mob(-3, 4));
        Mob marked = server(Game.mob(3, -4));
        // Only `marked` is marked, so the packet for `unmarked` and the packet for id 9999, which
        // matches no entity, must both leave the player where it is.
        TrickMarkState.mark(sp, marked);
        ModNetwork.CHANNEL.sendToServer(new InstantTrickPacket(unmarked.m_19879_()));
        assertFalse(movedTo(unmarked));
        ModNetwork.CHANNEL.sendToServer(new InstantTrickPacket(9999));
        // With no entity to compare against, this checks that m_82553_ of the player's m_20182_ is
        // still 0.0 after movedTo's reset.
        assertEquals(0.0, sp.m_20182_().m_82553_(), "a missing target");

        ModNetwork.CHANNEL.sendToServer(new InstantTrickPacket(marked.m_19879_()));
        assertTrue(movedTo(marked));
        // After m_21153_(0F) the same marked target must be refused, which the test's name treats
        // as no longer living.
        marked.m_21153_(0F);
        ModNetwork.CHANNEL.sendToServer(new InstantTrickPacket(marked.m_19879_()));
        assertFalse(movedTo(marked));
    }
}
