// Stand-in for Bukkit's PotionEffect (org.bukkit.potion), compared by value.
package org.bukkit.potion

data class PotionEffect(val type: String, val duration: Int, val amplifier: Int)
