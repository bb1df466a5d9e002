/*
 * When triggered, this action switches to the server thread and spawns a named witch at the
 * player's location. A task repeating every 10 ticks then removes the witch after 1200 ticks and
 * picks a new target whenever the current one is gone. The counter and cached target live in the
 * anonymous runnable, so each spawned witch gets its own independent state.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.plugin
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import com.typewritermc.engine.paper.utils.ThreadType
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Witch
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable

@Entry("summon_witch_action", "Summons a witch when triggered", "#FF0000", "arcticons:gc-wizard")
class SummonWitchActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList()
): ActionEntry {
    override fun ActionTrigger.execute() {
        // Bukkit world and entity calls must run on the main server thread, so the spawn is
        // launched there.
        ThreadType.SYNC.launch {
            val location = player.location;
            spawnHostileWitch(location, plugin);
        }

    }

    /**
     * Spawns a named, non-persistent witch at the player's spot and retargets it for 1200 ticks;
     * returns early when the location has no world.
     */
    fun spawnHostileWitch(location: Location, plugin: JavaPlugin) {
        val world = location.world ?: return

        val witch = world.spawnEntity(location, EntityType.WITCH) as Witch;
        witch.setAI(true)
        witch.isCustomNameVisible = true
        witch.customName = "Hostile Witch"
        // Without persistence the witch is dropped when its chunk unloads, and the validity check
        // below then ends the task.
        witch.isPersistent = false

        // Runs every 10 ticks: removes the witch after 1200 ticks and keeps it on the nearest non-player target
        object : BukkitRunnable() {
            private var elapsedTime = 0
            private var currentTarget: LivingEntity? = null

            override fun run() {

                if (!witch.isValid) {
                    this.cancel()
                    return
                }

                // The counter advances by the 10-tick period, so 1200 is reached on the 120th run,
                // about 60 seconds at 20 ticks per second.
                elapsedTime += 10

                if (elapsedTime >= 1200) {
                    witch.remove()
                    cancel()
                    return
                }

                // A cached target that is still valid is reapplied and the search is skipped; once
                // it dies or unloads, a new one is chosen.
                currentTarget?.let { target ->
                    if (target.isValid) {
                        witch.target = target
                        return
                    }
                }

                // Within 16 blocks, the closest living entity that is neither a witch nor a player
                // becomes the target.
                currentTarget = witch.getNearbyEntities(16.0, 16.0, 16.0)
                    .filterIsInstance<LivingEntity>()
                    .filter { it.type != EntityType.WITCH }
                    .filter { it.type != EntityType.PLAYER }
                    .minByOrNull { it.location.distanceSquared(witch.location) }

                // This is null when nothing qualifies, which clears the witch's target.
                witch.target = currentTarget

            }
        }.runTaskTimer(plugin, 0L, 10L)
    }
}
