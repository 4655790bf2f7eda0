/*
 * Mod entry point: its constructor registers the lock-on config as a client config, then calls the
 * network registration.
 */
package com.drarora;

import com.drarora.config.LockOnConfig;
import com.drarora.network.ModNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(DraroRa.MODID)
public class DraroRa {

    public static final String MODID = "dmc5_lock_on";

    public DraroRa() {
        // Config
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LockOnConfig.SPEC);

        // Networking
        ModNetwork.register();
    }
}
