// Stand-in for Bukkit's CreatureSpawnEvent (org.bukkit.event.entity): only its spawn reasons.
package org.bukkit.event.entity

class CreatureSpawnEvent {
    enum class SpawnReason { CUSTOM }
}
