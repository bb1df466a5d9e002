/*
 * When triggered, spawns a named zombified piglin at the triggering player's location and drives
 * it with a timer that runs every 10 ticks. The timer keeps a remembered target while that target
 * stays valid. Otherwise it picks the closest living entity within 16 blocks that is neither a
 * piglin nor a player. The mob is removed after 1200 counted ticks, and the timer cancels itself
 * once the mob is gone.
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
import org.bukkit.entity.Zombie
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable

@Entry(
    name = "summon_pigman_action",
    description = "Summons a pigman when triggered",
    color = "#FF0000",
    icon = "arcticons:gc-wizard"
)
class SummonPigmanActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList()
) : ActionEntry {
    override fun ActionTrigger.execute() {
        // Spawning touches the world, so it runs on the sync thread.
        ThreadType.SYNC.launch {
            spawnHostilePigman(player.location, plugin)
        }
    }

    fun spawnHostilePigman(location: Location, plugin: JavaPlugin) {
        // A location with no world has nowhere to spawn, so nothing happens.
        val world = location.world ?: return


        // Bukkit's piglin type extends Zombie, so the cast holds for this entity type.
        val pigman = world.spawnEntity(location, EntityType.ZOMBIFIED_PIGLIN) as Zombie
        pigman.isAI = true
        pigman.isCustomNameVisible = true
        pigman.customName = "Hostile Piglin"
        // Not persistent, so it is not saved when its chunk unloads and cannot outlive the timer.
        pigman.isPersistent = false


        // Every 10 ticks: despawn after 1200 ticks, otherwise keep the current target
        // or pick the nearest living entity that is neither a piglin nor a player
        object : BukkitRunnable() {
            /**
             * Kept across runs so the mob stays on one entity until that entity becomes invalid.
             */
            private var currentTarget: org.bukkit.entity.LivingEntity? = null
            /**
             * Counts ticks and is raised by 10 per run to match the timer period.
             */
            private var elapsedTime = 0


            override fun run() {
                // A dead or removed mob stops the timer, so the timer does not run forever.
                if (!pigman.isValid) {
                    cancel()
                    return
                }

                elapsedTime += 10


                // The first run happens at delay 0 and counts 10, so the 120th run reaches 1200,
                // about 1190 ticks after spawning.
                if(elapsedTime >= 1200) {
                    pigman.remove()
                    cancel()
                    return
                }

                // A still-valid target is reapplied on each run in case the mob dropped it.
                if (currentTarget != null && currentTarget!!.isValid) {
                    pigman.target = currentTarget
                    return
                }


                // The search box reaches 16 blocks from the mob along each axis.
                val nearbyEntities = pigman.getNearbyEntities(16.0, 16.0, 16.0)
                    .filterIsInstance<org.bukkit.entity.LivingEntity>()
                    .filter { it.type != EntityType.ZOMBIFIED_PIGLIN &&
                            it.type != EntityType.PLAYER }

                // Squared distance gives the same ordering without a square root. An empty list
                // gives null, which clears the target.
                val closestEntity = nearbyEntities
                    .minByOrNull { it.location.distanceSquared(pigman.location) }

                currentTarget = closestEntity
                pigman.target = currentTarget
            }
        }.runTaskTimer(plugin, 0L, 10L)
    }
}
