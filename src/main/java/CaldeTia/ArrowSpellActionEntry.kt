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
 * Editor entry that spawns one arrow along the look direction, or a ring of entityCount arrows
 * tilted around it. With entityCount of 0 or less the loop runs zero times and nothing spawns.
 */
@Entry(
    name = "arrow_spell_action",
    description = "Casts an arrow spell when triggered",
    color = "#0047AB",
    icon = "arcticons:homewizard-energy"
)
/**
 * The `Arrow Spell Action` action casts an arrow spell when an interaction is triggered.
 */
class ArrowSpellActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val entityCount: Int = 1,
    val velocity: Double = 2.0,
    val spreadFactor: Double = 0.15, // Base spread factor - will be dynamically adjusted
) : ActionEntry {
    /**
     * Everything below is read when execute runs, so the arrows leave from where the player stood
     * and looked at that moment, even though spawning happens later inside the coroutine.
     */
    override fun ActionTrigger.execute() {
        val playerLocation = player.location
        val direction = playerLocation.direction.normalize()
        val world = playerLocation.world

        // Create a perpendicular vector to help spread the projectiles
        val perpVector1 = if (direction.x == 0.0 && direction.z == 0.0) {
            // If looking straight up/down, use X axis
            Vector(1.0, 0.0, 0.0)
        } else {
            // Get a perpendicular vector using the cross product with up
            Vector(-direction.z, 0.0, direction.x).normalize()
        }

        // Create a second perpendicular vector
        val perpVector2 = direction.clone().crossProduct(perpVector1).normalize()

        // Spawning is handed to the plugin coroutine instead of happening inline, so the player
        // position and basis vectors captured above are used as they were when triggered.
        plugin.launch {
            // The lone arrow goes to playerLocation.add(direction), which moves the captured
            // Location itself; this is harmless only because playerLocation is not read again on
            // this path.
            if (entityCount == 1) {
                // If only one arrow, launch it straight
                world.spawnEntity(
                    playerLocation.add(direction),
                    EntityType.ARROW,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) { arrow ->
                    arrow.velocity = direction.clone().multiply(velocity)
                }
            } else {
                // Simple, precise arrow spread pattern
                for (i in 0 until entityCount) {
                    // Calculate spread angle for this arrow
                    val angle = (2.0 * PI * i) / entityCount

                    // Calculate a dynamic spread factor based on entity count (capped at 10)
                    val dynamicSpread = spreadFactor * (0.5 + entityCount.coerceAtMost(10) / 20.0)

                    // Calculate the direction offset for this arrow
                    val offsetVector = perpVector1.clone().multiply(cos(angle) * dynamicSpread)
                        .add(perpVector2.clone().multiply(sin(angle) * dynamicSpread))

                    // Calculate new direction with slight adjustment
                    val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()

                    // Spawn arrows one block in front of the player
                    val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))

                    // finalDirection is created fresh on each pass, so scaling it in place inside
                    // the spawn callback does not affect later arrows.
                    world.spawnEntity(
                        spawnPos,
                        EntityType.ARROW,
                        CreatureSpawnEvent.SpawnReason.CUSTOM
                    ) { arrow ->
                        // Launch velocity for arrows
                        arrow.velocity = finalDirection.multiply(velocity)
                    }
                }
            }
        }
    }
}
