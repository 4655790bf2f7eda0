/*
 * Builds an entity's patch on first lookup from the provider of its nearest registered class and
 * caches it weakly; a null entity, no provider or a patch of another type gives null.
 */
package yesman.epicfight.world.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Stand-in for Epic Fight's EpicFightCapabilities (not Epic Fight's code): one patch per living
 * entity, made on first use by the provider of its nearest class.
 */
public final class EpicFightCapabilities {
    public static final Map<Class<?>, Function<Entity, Object>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<Entity, Object> PATCHES = new WeakHashMap<>();

    static {
        PROVIDERS.put(LocalPlayer.class, e -> new LocalPlayerPatch((LocalPlayer) e));
        PROVIDERS.put(ServerPlayer.class, e -> new ServerPlayerPatch((ServerPlayer) e));
        PROVIDERS.put(LivingEntity.class, e -> new LivingEntityPatch<>((LivingEntity) e));
    }

    private EpicFightCapabilities() {}

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) return null;
        Object patch = PATCHES.computeIfAbsent(entity, e -> {
            for (Class<?> c = e.getClass(); c != null; c = c.getSuperclass()) {
                if (PROVIDERS.containsKey(c)) return PROVIDERS.get(c).apply(e);
            }
            return null;
        });
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
