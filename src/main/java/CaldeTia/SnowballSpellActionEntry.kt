package CaldeTia

import com.github.shynixn.mccoroutine.bukkit.launch
import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.plugin
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import org.bukkit.entity.EntityType
import org.bukkit.event.entity.CreatureSpawnEvent
import org.bukkit.util.Vector
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Registers this action under the id "snowball_spell_action" with a display description, colour
 * and icon.
 */
@Entry(
    "snowball_spell_action",
    "Casts a snowball spell when triggered",
    "#0047AB",
    "arcticons:homewizard-energy"
)
/**
 * Snowball spell action.
 *
 * When triggered, the action will launch snowballs in a cone around the player's direction.
 */
class SnowballSpellActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    /** Number of snowballs to spawn when the action triggers. */
    val entityCount: Int = 1,
    /** Velocity multiplier applied to the spawned snowballs. */
    val velocity: Double = 2.0,
    /** Spread factor that scales how far the snowballs fan out. */
    val spreadFactor: Double = 0.15
) : ActionEntry {
    /**
     * Runs once per trigger; the perpendicular basis is built from the player's facing at trigger
     * time, before the coroutine launches.
     */
    override fun ActionTrigger.execute() {
        val playerLocation = player.location
        val direction = playerLocation.direction.normalize()
        // Both perpendicular vectors have unit length, so the offsets in the loop trace a circle
        // of radius spreadMultiplier around the facing direction.
        val world = playerLocation.world
        
        // Calculate perpendicular vectors in a plane perpendicular to the direction
        val perpVector1 = if (direction.x == 0.0 && direction.z == 0.0) {
            // If looking straight up/down, use a standard horizontal plane
            Vector(1.0, 0.0, 0.0)
        } else {
            // Otherwise calculate a perpendicular vector in the horizontal plane
            Vector(-direction.z, 0.0, direction.x).normalize()
        }
        
        // Second perpendicular vector (perpendicular to both direction and first perpendicular)
        val perpVector2 = direction.clone().crossProduct(perpVector1).normalize()
        
        plugin.launch {
            // entityCount of zero or below skips this branch, and the loop below then runs no
            // times, so nothing is spawned.
            if (entityCount == 1) {
                // If only one snowball, launch it directly forward
                world.spawnEntity(
                    playerLocation.add(direction),
                    EntityType.SNOWBALL,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) {
                    // Location.add changes playerLocation in place, so the spawn point is one
                    // block ahead of the player's feet.
                    it.velocity = direction.clone().multiply(velocity)
                }
                return@launch
            }
            
            // Calculate how spread out the snowballs should be based on count
            // Very small counts have minimal spread, larger counts have more spread
            val spreadMultiplier = spreadFactor * (0.5 + (entityCount.coerceAtMost(10) / 20.0))
            
            // Example: spreadFactor 0.15 and entityCount 4 give 0.15 * (0.5 + 4 / 20.0) = 0.105.
            // Counts above 10 are capped, so the largest radius is 0.15.
            for (i in 0 until entityCount) {
                val angle = 2 * PI * i / entityCount
                
                // Calculate evenly spaced offset perpendicular to the direction
                val offsetX = cos(angle) * spreadMultiplier
                val offsetY = sin(angle) * spreadMultiplier
                
                // Apply the offset in the perpendicular plane
                val offsetVector = perpVector1.clone().multiply(offsetX)
                    .add(perpVector2.clone().multiply(offsetY))
                
                // Scaling the direction by 0.95 before adding the offset widens the cone slightly.
                // Normalizing keeps every projectile at the same speed, whatever the spread.
                val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()
                val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))
                
                world.spawnEntity(
                    spawnPos,
                    EntityType.SNOWBALL,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) {
                    // finalDirection is rebuilt on every iteration, so multiplying it in place
                    // here does not carry over to the next projectile.
                    it.velocity = finalDirection.multiply(velocity)
                }
            }
        }
    }
}
