package com.dmc.invincible_dmc.item;

import net.minecraft.world.item.Item;

/** Stand-in for Devil MineCraft's YamatoItem (not Devil MineCraft's code): the Yamato sword. */
public class YamatoItem extends Item {
}
