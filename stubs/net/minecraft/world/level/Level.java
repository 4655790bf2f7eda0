package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft 1.20.1's Level (not the game's code): its entities, game time and side. */
public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private long gameTime;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** getEntity by id */
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    /** One game tick: time moves on, removed entities leave, the others tick. */
    public void tick() {
        gameTime++;
        entities.values().removeIf(Entity::m_213877_);
        // An entity removed earlier in this pass still ticks here, unlike Minecraft, whose server
        // skips removed entities.
        entities.values().forEach(Entity::tick);
    }
}
