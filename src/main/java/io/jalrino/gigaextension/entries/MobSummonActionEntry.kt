/*
 * Spawns a named zombie at the triggering player's feet and steers its targeting with a repeating
 * task. The entry runs the spawn on the server thread. The task then checks the zombie's validity
 * and age on every run, keeps a living target while it lasts, and otherwise picks the nearest
 * eligible entity. The zombie and the timer are the only state shared between the spawn and the
 * task.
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
import org.bukkit.entity.Zombie
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable

@Entry("mob_summon_action" , "Summons a mob when triggered", "#FF0000", "arcticons:gc-wizard")
/**
 * Summons a hostile zombie at the triggering player's location. The zombie hunts nearby
 * non-zombie, non-player living entities and is removed after 1200 ticks.
 */
class MobSummonActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
) : ActionEntry {
    override fun ActionTrigger.execute() {
        // Spawning entities and changing their state must happen on the server's main thread,
        // which is why SYNC is used.
        ThreadType.SYNC.launch {
            val location = player.location;
            spawnHostileZombie(location, plugin)
        }
    }

    fun spawnHostileZombie(location: Location, plugin: JavaPlugin) {
        // When the location has no world, nothing is spawned and no task is started.
        val world = location.world ?: return;


        // The cast is safe to rely on because a ZOMBIE spawn yields a Zombie.
        val zombie = world.spawnEntity(location, EntityType.ZOMBIE) as Zombie


        zombie.isAI = true;
        zombie.isCustomNameVisible = true;
        zombie.customName = "Hostile Zombie";
        // Not persistent, so the zombie is not saved when its chunk unloads and cannot outlive the
        // timer below, which stops once the zombie is unloaded.
        zombie.isPersistent = false;

        object: BukkitRunnable() {

            /**
             * Both fields live inside the runnable, so each spawned zombie has its own target and
             * clock.
             */
            private var currentTarget: LivingEntity? = null;
            private var elapsedTime = 0

            override fun run() {
                // isValid turns false when the zombie dies or is unloaded, and either case ends
                // the task.
                if(!zombie.isValid) {
                    cancel()
                    return
                }

                // Each run adds 10 because the timer fires every 10 ticks.
                elapsedTime += 10;

                // With no start delay, run n happens at tick 10(n−1) with elapsedTime 10n. The
                // 120th run, at tick 1190, therefore removes the zombie.
                if(elapsedTime >= 1200) {
                    zombie.remove()
                    cancel()
                    return
                }

                if(currentTarget != null && currentTarget!!.isValid) {
                    // The target is set again on every run because the zombie's own AI may switch
                    // to another target in between.
                    zombie.target = currentTarget
                    return
                }

                // The arguments are half-extents, so the search box is 32 blocks wide on each axis
                // around the zombie.
                val nearbyEntities = zombie.getNearbyEntities(16.0, 16.0, 16.0)

                // When no entity qualifies, currentTarget becomes null and the zombie's target is
                // cleared.
                currentTarget = nearbyEntities.filterIsInstance<LivingEntity>().filter { it.type != EntityType.ZOMBIE }.filter{ it.type != EntityType.PLAYER }.minByOrNull { it.location.distanceSquared(zombie.location) }
                zombie.target = currentTarget
            }
        }.runTaskTimer(plugin, 0, 10)
    }
}
