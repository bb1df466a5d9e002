// Stand-in for the Typewriter engine's configured Item (com.typewritermc.engine.paper.utils.item):
// a material, and optionally a display name, potion effects and a base potion.
package com.typewritermc.engine.paper.utils.item

import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.PotionMeta
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionType

class Item(
    val material: Material = Material.AIR,
    val displayName: String? = null,
    val effects: List<PotionEffect> = emptyList(),
    val potionType: PotionType? = null,
) {
    fun build(player: Player) = ItemStack(material).also { stack ->
        stack.itemMeta.displayName = displayName
        (stack.itemMeta as? PotionMeta)?.apply {
            customEffects = effects
            basePotionType = potionType
        }
    }

    /** Whether the held stack, null for an empty hand, is this item: the same material and name. */
    fun isSameAs(player: Player, item: ItemStack?): Boolean {
        val held = item ?: ItemStack(Material.AIR)
        return held.type == material && held.itemMeta.displayName == displayName
    }

    companion object {
        val empty = Item()
    }
}
