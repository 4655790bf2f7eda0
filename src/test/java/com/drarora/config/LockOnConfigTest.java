/*
 * Reads every value in LockOnConfig.SPEC and checks its key, its default and, for numeric values,
 * its range against one expected table. Each DoubleValue or IntValue becomes [default, min, max],
 * and every other value becomes its bare default, so a single map comparison covers keys, defaults
 * and ranges together. Three constants whose field names differ from their saved keys are then
 * checked by path one by one.
 */
package com.drarora.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

class LockOnConfigTest {

    @Test
    void everyKeyUnderLockonAtItsWrittenDefaultAndRange() {
        // Map.equals ignores insertion order, so the check covers the set of keys and their values
        // but not the order in which they are declared.
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("range", List.of(12.0, 1.0, 64.0));
        expected.put("fov", List.of(70.0, 5.0, 180.0));
        expected.put("detectAllAround", true);
        expected.put("turnSpeed", List.of(20.0, 1.0, 180.0));
        expected.put("lockMobsOnly", true);
        expected.put("showTargetMarker", true);
        expected.put("showTargetHealthRing", true);
        expected.put("autoFaceOnAttack", true);
        expected.put("autoFaceRange", List.of(10.0, 1.0, 32.0));
        expected.put("shareTargetWithEpicFight", true);
        expected.put("relativeDirectionInput", true);
        expected.put("noDirectionalAttackWithoutLockOn", true);
        expected.put("attackFacesInputDirection", true);
        expected.put("provocationFacesInputDirection", true);
        expected.put("noMoveDuringDoppelgangerSummon", true);
        expected.put("disableSneakWithYamato", true);
        expected.put("combineDodgeAndTrick", true);
        expected.put("trickOnSidewaysDodge", true);
        expected.put("noDodgeOnExecutionInput", true);
        expected.put("noExecutionAutoLockOn", true);
        expected.put("disableDevilMineCraftLockOn", true);
        expected.put("noTrickTeleportDuringJudgementCutEnd", true);
        expected.put("noTrickWhenInstantJudgementCutEnd", true);
        expected.put("noTrickDuringJudgementCutEnd", true);
        expected.put("debugLog", true);
        expected.put("jumpDodge", true);
        // The only integer setting. Its list holds Integers, and List.of(2, 0, 6) never equals
        // List.of(2.0, 0.0, 6.0), so each expected literal must match the type of its value.
        expected.put("jumpDodgeWindowTicks", List.of(2, 0, 6));
        expected.put("ignoredEntities", List.of("invincible_dmc:summoned_sword", "invincible_dmc:judgement_cut",
                "invincible_dmc:doppelganger"));

        Map<String, Object> actual = new LinkedHashMap<>();
        for (ForgeConfigSpec.ConfigValue<?> v : LockOnConfig.SPEC.getValues()) {
            // Path element 0 is the section and element 1 is the key, so a value in any section
            // other than lockon fails here.
            assertEquals("lockon", v.getPath().get(0));
            // min and max are read as fields, so range becomes [12.0, 1.0, 64.0]. A key given
            // twice in the spec would overwrite its earlier entry in actual.
            actual.put(v.getPath().get(1), v instanceof ForgeConfigSpec.DoubleValue d ? List.of(d.getDefault(), d.min, d.max)
                    : v instanceof ForgeConfigSpec.IntValue i ? List.of(i.getDefault(), i.min, i.max) : v.getDefault());
        }
        assertEquals(expected, actual);

        // the three whose saved name is not the field's
        assertEquals("disableDevilMineCraftLockOn", LockOnConfig.DISABLE_DMC_LOCK_ON.getPath().get(1));
        assertEquals("noTrickTeleportDuringJudgementCutEnd", LockOnConfig.NO_TRICK_TELEPORT_DURING_JCE.getPath().get(1));
        assertEquals("noTrickWhenInstantJudgementCutEnd", LockOnConfig.NO_TRICK_WHEN_INSTANT_JCE.getPath().get(1));
    }
}
