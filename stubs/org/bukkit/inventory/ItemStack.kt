// Stand-in for Bukkit's ItemStack (org.bukkit.inventory): a potion material carries potion meta.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.inventory.meta.PotionMeta

class ItemStack(val type: Material) {
    /**
     * Every read gives this same object, unlike Bukkit, which hands out copies.
     */
    var itemMeta: ItemMeta =
        if (type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION) PotionMeta() else ItemMeta()
}
