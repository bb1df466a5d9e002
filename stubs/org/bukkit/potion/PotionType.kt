// Stand-in for Bukkit's PotionType (org.bukkit.potion): the base potion of a standard potion item.
package org.bukkit.potion

enum class PotionType { WATER, SWIFTNESS, HEALING }
