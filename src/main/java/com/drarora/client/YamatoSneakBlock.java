package com.drarora.client;

import com.drarora.config.LockOnConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side: while the player wields Yamato (com.dmc.invincible_dmc.item.YamatoItem)
 * and opted in via config, their sneak is held off.
 *
 * The item class is looked up reflectively to avoid a compile dependency. At
 * {@link MovementInputUpdateEvent} with {@link EventPriority#HIGHEST} we force
 * {@link Input#shiftKeyDown} false and clear the player's own sneak state.
 */
@Mod.EventBusSubscriber(modid = "dmc5_lock_on", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YamatoSneakBlock {

    /**
     * Set before the lookup, so a failed lookup is tried only once and is never retried.
     */
    private static boolean itemClassTried = false;
    private static Class<?> yamatoItemClass = null;

    private YamatoSneakBlock() {}

    /** True only when the config opts in and the player is wielding a Yamato
     *  in the main hand. */
    public static boolean active() {
        try {
            // Cheapest check first; with the option off, the player and item are never touched.
            if (!LockOnConfig.DISABLE_SNEAK_WITH_YAMATO.get()) return false;
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) return false;
            ItemStack held = player.m_21205_();
            // An empty stack cannot be the Yamato, so the reflective lookup is skipped.
            if (held.m_41619_()) return false;
            // Resolve YamatoItem once; absent means no such item in this
            // modpack, so the opt-in is a harmless no-op.
            if (!itemClassTried) {
                itemClassTried = true;
                try {
                    // Catching Throwable also covers linkage errors thrown while loading the
                    // class, not only ClassNotFoundException.
                    yamatoItemClass = Class.forName("com.dmc.invincible_dmc.item.YamatoItem");
                } catch (Throwable t) {
                    yamatoItemClass = null;
                }
            }
            // isInstance also matches subclasses of YamatoItem.
            return yamatoItemClass != null && yamatoItemClass.isInstance(held.m_41720_());
        } catch (Throwable t) {
            return false; // never break vanilla input
        }
    }

    /**
     * HIGHEST priority clears the sneak flag before lower-priority listeners read the input.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (event.getEntity() instanceof LocalPlayer player) {
            if (!active()) return;
            Input input = event.getInput();
            // This field is the shiftKeyDown flag named in the class comment; clearing it drops
            // this tick's sneak key press.
            input.f_108573_ = false;
            if (player.m_6144_()) {
                // Sneak state already set on the player is cleared too, otherwise the player would
                // keep crouching.
                player.m_20260_(false);
            }
        }
    }
}
