/*
 * Spawns evoker fangs where the player is looking when the action runs. The eye location and look
 * direction are captured when triggered. A coroutine launched on the plugin then ray-traces up to
 * 20 blocks, with fluids counting as hits. It spawns the fangs one block above the hit block, or
 * above the point 20 blocks ahead when nothing is hit.
 */
package io.jalrino.gigaextension.entries

import com.github.shynixn.mccoroutine.bukkit.launch
import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import com.typewritermc.engine.paper.plugin
import org.bukkit.FluidCollisionMode
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.Location
import org.bukkit.util.Vector

//Casts evoker fangs when triggered
@Entry(
    "cast_evoker_fangs_action",
    "Casts evoker fangs when triggered",
    "#FF0000",
    "arcticons:gc-wizard"
)

class EvokerFangsCastActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
) : ActionEntry {
    override fun ActionTrigger.execute() {
        // Block above the one in line of sight, or 20 blocks ahead if nothing is hit
        fun getBlockInView(world: org.bukkit.World, playerlocation: Location, direction: Vector, player: Player): Location {
            val rayTraceResult = world.rayTraceBlocks(playerlocation, direction, 20.0, FluidCollisionMode.ALWAYS)
            val eyeDirection = player.eyeLocation.direction

            // On a miss, add changes the captured eye location in place and returns it, so that
            // same location ends up 20 blocks along the look direction.
            val targetLocation = rayTraceResult?.hitBlock?.location ?: playerlocation.add(eyeDirection.normalize().multiply(20))
            // A block's location is its lower corner, so a hit at y=64 spawns the fangs at y=65,
            // standing on the block.
            targetLocation.y = targetLocation.y + 1
            return targetLocation
        }

        val playerlocation = player.eyeLocation
        val direction = playerlocation.direction
        val world = playerlocation.world
        plugin.launch {
            val location = getBlockInView(world, playerlocation, direction, player)
            world.spawnEntity(location, EntityType.EVOKER_FANGS, CreatureSpawnEvent.SpawnReason.CUSTOM) { entity ->
                entity.velocity = direction.multiply(2)
            }
        }
    }
}
