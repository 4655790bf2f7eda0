package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1's LivingEntity (not the game's code): health, body and head yaw, main hand. */
public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    private ItemStack mainHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Nothing turns the body here, unlike Minecraft, whose tick also swings it toward the head
        // and the movement.
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    /** setYBodyRot */
    public void m_5618_(float yaw) {
        f_20883_ = yaw;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return maxHealth;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** setItemInHand, main hand */
    public void setItemInHand(ItemStack stack) {
        mainHand = stack;
    }
}
