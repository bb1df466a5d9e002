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
 * Fireball version of the arrow spell with the same geometry: one fireball along the look
 * direction, or entityCount fireballs placed evenly around a cone. A count of 0 or below spawns
 * nothing.
 */
@Entry(
    name = "fireball_spell_action",
    description = "Casts a fireball spell when triggered",
    color = "#0047AB",
    icon = "arcticons:homewizard-energy"
)
/**
 * The `Fireball Spell Action` action casts a fireball spell when an interaction is triggered.
 */
class FireballSpellActionEntry(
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
     * The ring uses the look direction and two unit vectors perpendicular to it. Each projectile i
     * sits at angle 2πi/n and is tilted by dynamicSpread. For example, n=4 and spreadFactor=0.15
     * give 0.15*(0.5+0.2)=0.105, and once n reaches 10 the spread stays at 0.15.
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

        // Spawning runs inside the plugin coroutine. The location and vectors were captured before
        // launch, so any player movement in between is ignored.
        plugin.launch {
            // The single fireball path moves playerLocation forward by one block in place before
            // spawning; the multi path clones it instead.
            if (entityCount == 1) {
                // If only one fireball, launch it straight
                world.spawnEntity(
                    playerLocation.add(direction),
                    EntityType.FIREBALL,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) { fireball ->
                    fireball.velocity = direction.clone().multiply(velocity)
                }
            } else {
                // Simple, precise fireball spread pattern
                for (i in 0 until entityCount) {
                    // Calculate spread angle for this fireball
                    val angle = (2.0 * PI * i) / entityCount

                    // Calculate a dynamic spread factor based on fireball count (capped at 10)
                    val dynamicSpread = spreadFactor * (0.5 + entityCount.coerceAtMost(10) / 20.0)

                    // Calculate the direction offset for this fireball
                    val offsetVector = perpVector1.clone().multiply(cos(angle) * dynamicSpread)
                        .add(perpVector2.clone().multiply(sin(angle) * dynamicSpread))

                    // Calculate new direction with slight adjustment
                    val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()

                    // Spawn fireballs one block in front of the player
                    val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))

                    // Setting velocity in the spawn callback happens before the entity is added to
                    // the world, so the fireball never appears with its default motion.
                    // finalDirection is fresh on each pass, so the in-place multiply is contained.
                    world.spawnEntity(
                        spawnPos,
                        EntityType.FIREBALL,
                        CreatureSpawnEvent.SpawnReason.CUSTOM
                    ) { fireball ->
                        // Launch velocity for fireballs
                        fireball.velocity = finalDirection.multiply(velocity)
                    }
                }
            }
        }
    }
}
