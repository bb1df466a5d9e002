// Stand-in for Bukkit's item meta (org.bukkit.inventory.meta): a display name, and a potion's effects.
package org.bukkit.inventory.meta

import org.bukkit.potion.PotionEffect

open class ItemMeta {
    var displayName: String? = null

    fun hasDisplayName() = displayName != null
}

class PotionMeta : ItemMeta() {
    var customEffects: List<PotionEffect> = emptyList()

    fun hasCustomEffects() = customEffects.isNotEmpty()
}
