/*
 * Strikes lightning where the triggering player is looking, reaching up to 20 blocks. The eye
 * position, direction and world are read first, and then a coroutine launched on the plugin runs
 * the ray trace and spawns the bolt. The local helper picks the target: either the block the ray
 * hit or a point 20 blocks along the line of sight.
 */
package io.jalrino.gigaextension.entries

import com.github.shynixn.mccoroutine.bukkit.launch
import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.plugin
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import org.bukkit.FluidCollisionMode
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.util.Vector

@Entry("cast_lightning_bolt_action" , "Casts a lightning bolt when triggered", "#FF0000", "arcticons:gc-wizard")
/**
 * Strikes a lightning bolt at the block the triggering player is looking at.
 */
class LightningBoltCastActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
) : ActionEntry {
    override fun ActionTrigger.execute() {
        // Falls back to a point 20 blocks ahead when no block is hit
        fun getBlockInView(world: World, playerlocation: Location, direction: Vector, player: Player): Location {
            // Fluids count as hits, so looking at water puts the bolt on its surface. The result
            // is null when nothing lies within 20 blocks.
            val rayTraceResult = world.rayTraceBlocks(playerlocation, direction, 20.0, FluidCollisionMode.ALWAYS)


            // The !! on the next line is needed because a smart cast cannot carry a null check
            // over to another object's property.
            val targetLocation = if (rayTraceResult?.hitBlock != null) {
                // A block's location is its minimum corner with whole-number coordinates, not its
                // centre.
                rayTraceResult.hitBlock!!.location
            } else {
                // Location.add changes playerlocation in place and returns it. For example, an eye
                // at (0, 65, 0) looking along +x with no hit gives (20, 65, 0).
                playerlocation.add(player.eyeLocation.direction.normalize().multiply(20))
            }
            return targetLocation
        }

        // eyeLocation returns a new Location, so the helper's add does not move the player.
        val playerlocation = player.eyeLocation;
        val direction = playerlocation.direction;
        val world = playerlocation.world;

        plugin.launch() {
            val location = getBlockInView(world, playerlocation, direction, player)
            // The empty lambda is the spawn hook, so the bolt is spawned without further setup.
            world.spawnEntity(location, EntityType.LIGHTNING_BOLT, CreatureSpawnEvent.SpawnReason.CUSTOM) { }
        }
    }
}
