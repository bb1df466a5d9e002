// Stand-in for Bukkit's item meta (org.bukkit.inventory.meta): a display name, and a potion's base
// potion and effects.
package org.bukkit.inventory.meta

import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionType

open class ItemMeta {
    var displayName: String? = null

    fun hasDisplayName() = displayName != null
}

class PotionMeta : ItemMeta() {
    var basePotionType: PotionType? = null
    var customEffects: List<PotionEffect> = emptyList()

    fun hasCustomEffects() = customEffects.isNotEmpty()
}
