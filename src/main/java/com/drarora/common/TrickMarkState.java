package com.drarora.common;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * For each owner, the targets it was trick-teleported to, keyed by UUID.
 */
public final class TrickMarkState
{
    /**
     * Concurrent map with concurrent key sets, so marking, checking and clearing need no outside
     * locking. An owner's set stays until clear is called for that owner.
     */
    private static final Map<UUID, Set<UUID>> MARKED = new ConcurrentHashMap<>();

    private TrickMarkState() {}

    /** Remember that this owner just trick-teleported to this target. */
    public static void mark(Entity owner, LivingEntity target)
    {
        if (owner == null || target == null) return;
        // computeIfAbsent makes one set per owner. Marking the same target twice leaves a single
        // entry.
        MARKED.computeIfAbsent(owner.m_20148_(), k -> ConcurrentHashMap.newKeySet())
                .add(target.m_20148_());
    }

    /** True when this target is marked for this owner. */
    public static boolean isMarked(Entity owner, LivingEntity target)
    {
        // A null owner or target is never marked.
        if (owner == null || target == null) return false;
        Set<UUID> marks = MARKED.get(owner.m_20148_());
        return marks != null && marks.contains(target.m_20148_());
    }

    /** Drop all of this owner's marks. */
    public static void clear(Entity owner)
    {
        if (owner == null) return;
        MARKED.remove(owner.m_20148_());
    }
}
