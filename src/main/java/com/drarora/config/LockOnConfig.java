/*
 * Builds one Forge config spec holding the lock-on, input, Trick and dodge settings under a single
 * lockon section. Each setting is exposed as a static handle that other code reads with get(). The
 * static block must assign every final field exactly once and builds SPEC last, after pop closes
 * the section. Keys in the file are the strings passed to define, not the field names, and a few
 * of them differ noticeably from their fields.
 */
package com.drarora.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Tunables for the lock-on. */
public class LockOnConfig
{
    /**
     * Assigned last in the static block, after every value below has been defined, so it describes
     * all of them.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Bounded from 1 to 64 blocks, default 12. AUTO_FACE_RANGE is a separate value with its own
     * smaller bound.
     */
    public static final ForgeConfigSpec.DoubleValue RANGE;
    public static final ForgeConfigSpec.DoubleValue FOV;
    public static final ForgeConfigSpec.BooleanValue DETECT_ALL_AROUND;
    public static final ForgeConfigSpec.DoubleValue TURN_SPEED;
    public static final ForgeConfigSpec.BooleanValue LOCK_MOBS_ONLY;
    public static final ForgeConfigSpec.BooleanValue SHOW_TARGET_MARKER;
    public static final ForgeConfigSpec.BooleanValue SHOW_TARGET_HEALTH_RING;

    public static final ForgeConfigSpec.BooleanValue AUTO_FACE_ON_ATTACK;
    public static final ForgeConfigSpec.DoubleValue AUTO_FACE_RANGE;
    public static final ForgeConfigSpec.BooleanValue SHARE_TARGET_WITH_EPIC_FIGHT;

    public static final ForgeConfigSpec.BooleanValue RELATIVE_DIRECTION_INPUT;
    public static final ForgeConfigSpec.BooleanValue NO_DIRECTIONAL_ATTACK_WITHOUT_LOCK_ON;
    public static final ForgeConfigSpec.BooleanValue ATTACK_FACES_INPUT_DIRECTION;
    public static final ForgeConfigSpec.BooleanValue PROVOCATION_FACES_INPUT_DIRECTION;
    public static final ForgeConfigSpec.BooleanValue DISABLE_SNEAK_WITH_YAMATO;
    public static final ForgeConfigSpec.BooleanValue NO_MOVE_DURING_DOPPELGANGER_SUMMON;

    public static final ForgeConfigSpec.BooleanValue COMBINE_DODGE_AND_TRICK;
    public static final ForgeConfigSpec.BooleanValue TRICK_ON_SIDEWAYS_DODGE;
    public static final ForgeConfigSpec.BooleanValue NO_DODGE_ON_EXECUTION_INPUT;
    /**
     * Its file key is disableDevilMineCraftLockOn, not a form of the field name.
     */
    public static final ForgeConfigSpec.BooleanValue DISABLE_DMC_LOCK_ON;
    public static final ForgeConfigSpec.BooleanValue NO_EXECUTION_AUTO_LOCK_ON;
    public static final ForgeConfigSpec.BooleanValue NO_TRICK_WHEN_INSTANT_JCE;
    public static final ForgeConfigSpec.BooleanValue NO_TRICK_DURING_JUDGEMENT_CUT_END;
    /**
     * Read by TrickTeleportGuard.enabled. Its file key is noTrickTeleportDuringJudgementCutEnd,
     * longer than the field name.
     */
    public static final ForgeConfigSpec.BooleanValue NO_TRICK_TELEPORT_DURING_JCE;
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOG;

    public static final ForgeConfigSpec.BooleanValue JUMP_DODGE;
    public static final ForgeConfigSpec.IntValue JUMP_DODGE_WINDOW_TICKS;

    /**
     * Holds a list of strings. The validator given at definition only checks that each element is
     * a String, so an entry in the wrong format is accepted as written.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> IGNORED_ENTITIES;

    static
    {
        // Each define call below registers one key in this builder and returns the handle stored
        // in the matching field.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Every key defined until pop lives under the lockon section, so in the file range is
        // stored as lockon.range.
        b.push("lockon");

        RANGE = b.comment("Max distance (in blocks) to search for a lock-on target")
                .defineInRange("range", 12.0D, 1.0D, 64.0D);

        // Bounded from 5 to 180 degrees, default 70. Per its text it does nothing while
        // detectAllAround is true, and detectAllAround defaults to true.
        FOV = b.comment("Max angle (in degrees) away from your look direction that a target can be found in.",
                        "Ignored while detectAllAround is on.")
                .defineInRange("fov", 70.0D, 5.0D, 180.0D);

        DETECT_ALL_AROUND = b.comment("true: lock-on looks for a target in a full circle around you (within range), no matter which way you are facing. The closest enemy wins, with a small preference for ones nearer your view.",
                                    "false: only targets inside the fov angle above can be locked.")
                .define("detectAllAround", true);

        // At the default of 20 degrees per tick and 20 ticks per second, a half turn of 180
        // degrees takes 9 ticks, about 0.45 seconds. The top bound of 180 makes that turn happen
        // in a single tick.
        TURN_SPEED = b.comment("How fast (degrees per client tick) your character's body turns to face the locked target. Higher = snappier.")
                .defineInRange("turnSpeed", 20.0D, 1.0D, 180.0D);

        LOCK_MOBS_ONLY = b.comment("Only lock onto mobs. Turn off to also lock onto other players and non-mob living entities")
                .define("lockMobsOnly", true);

        SHOW_TARGET_MARKER = b.comment("Draw the lock-on reticle (textures/gui/lock_on.png) over the locked-on enemy")
                .define("showTargetMarker", true);

        // Per its text, an enemy at half health would show a ring with its right half gone, from
        // 12 o'clock round to 6 o'clock. Setting this to false keeps the full ring.
        SHOW_TARGET_HEALTH_RING = b.comment("The lock-on ring doubles as the enemy's health bar: it is wiped away like a clock hand, from 12 o'clock clockwise, as the enemy loses health.",
                                            "false: always draw the full ring.")
                .define("showTargetHealthRing", true);

        AUTO_FACE_ON_ATTACK = b.comment("Even without holding the lock-on key: when you attack with an enemy close by, your character turns to face the nearest one (within autoFaceRange) and keeps facing it until the attack is over.",
                                        "Dodges and other non-attack moves are not affected, and your camera is never moved.")
                .define("autoFaceOnAttack", true);

        // Default 10 blocks, just under the default lock-on range of 12, and capped at 32 rather
        // than 64.
        AUTO_FACE_RANGE = b.comment("How close (in blocks) an enemy has to be for autoFaceOnAttack to turn you toward it.")
                .defineInRange("autoFaceRange", 10.0D, 1.0D, 32.0D);

        SHARE_TARGET_WITH_EPIC_FIGHT = b.comment("Let Epic Fight and Devil MineCraft see the lock-on target on the client, so moves that dash toward or stop at the target (instead of running through it) work while locked on")
                .define("shareTargetWithEpicFight", true);

        RELATIVE_DIRECTION_INPUT = b.comment(
                        "Devil MineCraft: while locked on, W/A/S/D combo inputs (like back + attack), dodge direction and the directional air hop are read relative to the target instead of the camera.",
                        "Example: target on the right of your screen, A counts as back. Real walking is not affected.")
                .define("relativeDirectionInput", true);

        NO_DIRECTIONAL_ATTACK_WITHOUT_LOCK_ON = b.comment(
                        "Devil MineCraft: when you are NOT locked on, W/A/S/D are not read as a direction for attack moves,",
                        "so Back + attack is just a plain attack. Directional attack moves need lock-on.",
                        "Dodge, Jump + A/D and walking are not affected.")
                .define("noDirectionalAttackWithoutLockOn", true);

        // Per its text this applies only when not locked on. With no direction held, the choice
        // falls back to autoFaceOnAttack.
        ATTACK_FACES_INPUT_DIRECTION = b.comment(
                        "When NOT locked on: an attack made while holding W/A/S/D turns your character the way that key points on screen (relative to the camera),",
                        "even if an enemy is on another side. Example: enemy on your right, you hold A and attack, the attack goes to the left.",
                        "With no direction held, autoFaceOnAttack works as before. Has no effect while locked on.")
                .define("attackFacesInputDirection", true);

        // Stored on its own. Its dependency on attackFacesInputDirection exists only in the text
        // written to the file, so code reading it has to check that setting as well.
        PROVOCATION_FACES_INPUT_DIRECTION = b.comment(
                        "Only used when attackFacesInputDirection is on. Devil MineCraft's Provocation moves (like yamato_provocation_c) also go the way you hold W/A/S/D,",
                        "for you and for your doppelganger, instead of turning toward the nearest enemy. With no direction held they still face the enemy.",
                        "These moves are built to track an enemy, so if their blades stop hitting while you hold a direction, turn this off.")
                .define("provocationFacesInputDirection", true);

        NO_MOVE_DURING_DOPPELGANGER_SUMMON = b.comment(
                        "Devil MineCraft: a newly summoned doppelganger plays a summon animation, during which your W/A/S/D normally still move it around.",
                        "true: it stays where it appeared until that animation has finished. false: Devil MineCraft's default.")
                .define("noMoveDuringDoppelgangerSummon", true);

        DISABLE_SNEAK_WITH_YAMATO = b.comment(
                        "Devil MineCraft: while a Yamato is in your main hand the sneak key does nothing (no crouching, no sneak slow-down,",
                        "no Epic Fight sneak animation, and Devil MineCraft's sneak action / sneak key conditions never see it).",
                        "Lets you hold Left Shift for the lock-on without sneaking.")
                .define("disableSneakWithYamato", true);

        // The spec links nothing to this switch. trickOnSidewaysDodge,
        // noTrickWhenInstantJudgementCutEnd and noTrickDuringJudgementCutEnd are each described as
        // used only when it is on, yet each is stored independently.
        COMBINE_DODGE_AND_TRICK = b.comment("Devil MineCraft (Yamato): one button for Dodge and Trick Dodge.",
                                            "While locked on, pressing Dodge does the Trick Dodge (teleport to the target) instead.",
                                            "Hold back (S, relative to the target) for a normal dodge; in the air that is also how you get the down dodge.",
                                            "Not locked on = Dodge always dodges normally.")
                .define("combineDodgeAndTrick", true);

        // With both defaults true, every dodge except back (S relative to the target) teleports
        // while locked on, going by the text of the two settings.
        TRICK_ON_SIDEWAYS_DODGE = b.comment("Only used when combineDodgeAndTrick is on.",
                                            "true: Dodge + a sideways direction (A/D relative to the target) also teleports.",
                                            "false: sideways dodges stay normal dodges, so only forward or no direction teleports.")
                .define("trickOnSidewaysDodge", true);

        // Per its text, this applies only on the ground and only while all three of Back, Melee
        // Attack and Style Skill are held. Holding just two of them leaves Dodge untouched.
        NO_DODGE_ON_EXECUTION_INPUT = b.comment(
                        "Devil MineCraft (Yamato): the execution move is Back + Melee Attack + Style Skill.",
                        "If Dodge shares a key with Style Skill, that same press also asked for a backward dodge first.",
                        "true: while Back, Melee Attack and Style Skill are all held on the ground, the Dodge press is ignored,",
                        "so only the execution happens, with no backward dodge before it.",
                        "false: leave Dodge alone.")
                .define("noDodgeOnExecutionInput", true);

        // Covers only the execution move. disableDevilMineCraftLockOn below is described as
        // blocking every Devil MineCraft turn-on, the execution included.
        NO_EXECUTION_AUTO_LOCK_ON = b.comment(
                        "Devil MineCraft (Yamato): the execution move switches on Epic Fight's own camera lock-on while it plays",
                        "(and switches it off again afterwards). That is a second lock-on, separate from this mod's.",
                        "true: Devil MineCraft is not allowed to turn Epic Fight's lock-on on for the execution. This mod's lock-on is left alone.",
                        "false: leave Devil MineCraft's execution camera lock as it is.")
                .define("noExecutionAutoLockOn", true);

        DISABLE_DMC_LOCK_ON = b.comment(
                        "Devil MineCraft has its own lock-on (Epic Fight's camera lock-on): its Lock On key, and moves that switch it on",
                        "by themselves (the execution, Judgement Cut End, portal travel...).",
                        "true: Devil MineCraft is not allowed to turn that lock-on on at all, so only this mod's lock-on exists.",
                        "Epic Fight's own lock-on key is not touched, only turn-ons that come from Devil MineCraft are blocked.",
                        "false: Devil MineCraft's lock-on works as normal.")
                .define("disableDevilMineCraftLockOn", true);

        // Guards the teleport itself when it arrives, as TrickTeleportGuard does.
        // noTrickDuringJudgementCutEnd instead guards the Trick Dodge request, so the two settings
        // act at different moments.
        NO_TRICK_TELEPORT_DURING_JCE = b.comment(
                        "Devil MineCraft (Yamato): a Judgement Cut End is never cancelled by a Trick teleport.",
                        "The Trick teleport happens a moment after the Trick is requested (when the summoned sword hits), so one that was",
                        "already on its way is skipped if a Judgement Cut End has started by then.",
                        "Works wherever the game logic runs with this mod loaded (singleplayer / LAN host).")
                .define("noTrickTeleportDuringJudgementCutEnd", true);

        // Per its text, this blocks the Trick Dodge for as long as the Instant Judgement Cut End
        // toggle is on, whether or not an animation is playing.
        NO_TRICK_WHEN_INSTANT_JCE = b.comment(
                        "Only used when combineDodgeAndTrick is on.",
                        "true: while Devil MineCraft's Instant Judgement Cut End is learned and switched on, Dodge never does the Trick Dodge teleport; it just dodges.",
                        "(With that toggle on, Devil MineCraft turns the Trick into the Judgement Cut End teleport + slash.)",
                        "false: Dodge teleports regardless of that toggle.")
                .define("noTrickWhenInstantJudgementCutEnd", true);

        // Per its text, this blocks only while a Judgement Cut End animation plays and lifts the
        // moment it ends. A plain Judgement Cut stays cancellable.
        NO_TRICK_DURING_JUDGEMENT_CUT_END = b.comment(
                        "Only used when combineDodgeAndTrick is on.",
                        "true: no Trick Dodge (teleport) for exactly as long as a Judgement Cut End animation (or one of its variations) is playing, ground or air;",
                        "a normal Judgement Cut is not affected and can still be cancelled by the teleport.",
                        "Dodge does its normal dodge instead. The moment the animation ends the Trick Dodge works again, there is no extra delay.",
                        "false: the Trick Dodge can be used at any time.")
                .define("noTrickDuringJudgementCutEnd", true);

        // On by default, so this logging runs unless the file turns it off. The 8-block teleport
        // threshold is only described here; no value in this spec sets it.
        DEBUG_LOG = b.comment("Writes to latest.log every time your animation changes and every time you are moved more than 8 blocks in one tick (a teleport),",
                              "with the animation playing at that moment and whether this mod's Trick Dodge caused it. For tracking down unwanted teleports.")
                .define("debugLog", true);

        // Per its text, the A or D direction is read relative to the target when locked on,
        // matching relativeDirectionInput for other dodges.
        JUMP_DODGE = b.comment("Epic Fight mode: Jump + A or D dodges left or right instead of jumping.",
                               "Jumping is also disabled while any action (attack, skill, dodge) is playing.",
                               "With lock-on the direction is relative to the target, like every other dodge.")
                .define("jumpDodge", true);

        // Bounded from 0 to 6 ticks, at most 0.3 seconds at 20 ticks per second. The default of 2
        // delays a plain jump by 0.1 seconds, and 0 removes the wait entirely.
        JUMP_DODGE_WINDOW_TICKS = b.comment("Only used when jumpDodge is on.",
                                            "If Space is pressed with no direction held, wait this many client ticks (20 per second) for A or D to follow before jumping,",
                                            "so pressing Space a hair before A/D still dodges instead of hopping. A normal jump is delayed by this much.",
                                            "0 = never wait (Space then A/D a moment later will jump).")
                .defineInRange("jumpDodgeWindowTicks", 2, 0, 6);

        // defineListAllowEmpty accepts an empty list, so the file may clear the three default IDs.
        // The last argument is the per-element check.
        IGNORED_ENTITIES = b.comment("Extra entity type IDs that lock-on will never target, e.g. \"modid:entity_name\".",
                                     "Devil MineCraft's summoned sword, judgement cut, doppelganger and soul are always ignored, with or without being listed here.",
                                     "Use this for mod entities that are really skills/effects but happen to be living mobs.")
                .defineListAllowEmpty("ignoredEntities",
                        List.of("invincible_dmc:summoned_sword",
                                "invincible_dmc:judgement_cut",
                                "invincible_dmc:doppelganger"),
                        o -> o instanceof String);

        // Closes the section opened by push before the spec is built, so no later key lands inside
        // lockon.
        b.pop();
        // Built once, when the class is first initialised. The static fields above are the handles
        // into this spec.
        SPEC = b.build();
    }
}
