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
import org.bukkit.entity.Skeleton
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable

@Entry("summon_skeleton_action", "Summons a skeleton when triggered", "#FF0000", "arcticons:gc-wizard")
class SummonSkeletonActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList()
): ActionEntry {
    override fun ActionTrigger.execute() {
        // Entity spawning and scheduler calls must run on the server thread, so the work is moved
        // off the trigger's thread first.
        ThreadType.SYNC.launch {
            val location = player.location;
            spawnHostileSkeleton(location, plugin);
        }

    }

    /**
     * Spawns a named, non-persistent skeleton at the location and drives its targeting for up to
     * 1200 ticks; does nothing if the location has no world.
     */
    fun spawnHostileSkeleton(location: Location, plugin: JavaPlugin) {
        val world = location.world ?: return

        val skeleton = world.spawnEntity(location, EntityType.SKELETON) as Skeleton
        skeleton.setAI(true)
        skeleton.isCustomNameVisible = true
        skeleton.customName = "Hostile Skeleton"
        // Not persistent, so the skeleton is not saved when its chunk unloads and cannot outlive
        // the timer below, which stops once the skeleton is unloaded.
        skeleton.isPersistent = false

        // Runs every 10 ticks: removes the skeleton after 1200 ticks and keeps it on the nearest non-player target
        object : BukkitRunnable() {
            private var elapsedTime = 0
            private var currentTarget: LivingEntity? = null

            override fun run() {

                // Once the skeleton dies or is removed, the task stops itself instead of ticking
                // on a dead entity.
                if (!skeleton.isValid) {
                    this.cancel()
                    return
                }

                // The counter advances by the timer period, so 1200 means 120 runs, about 60
                // seconds at 20 ticks per second.
                elapsedTime += 10

                if (elapsedTime >= 1200) {
                    skeleton.remove()
                    cancel()
                    return
                }

                // A still-valid target is kept even if something nearer appears; the scan runs
                // only after the old target becomes invalid.
                currentTarget?.let { target ->
                    if (target.isValid) {
                        skeleton.target = target
                        return
                    }
                }

                // Searches a 16-block box on each axis, skipping other skeletons and players;
                // distanceSquared avoids a square root and still orders by nearness.
                currentTarget = skeleton.getNearbyEntities(16.0, 16.0, 16.0)
                    .filterIsInstance<LivingEntity>()
                    .filter { it.type != EntityType.SKELETON }
                    .filter { it.type != EntityType.PLAYER }
                    .minByOrNull { it.location.distanceSquared(skeleton.location) }

                // Assigning null when nothing is found clears the skeleton's target.
                skeleton.target = currentTarget

            }
        }.runTaskTimer(plugin, 0L, 10L)
    }
}
