package CaldeTia

import com.github.shynixn.mccoroutine.bukkit.launch
import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import com.typewritermc.engine.paper.plugin
import org.bukkit.entity.EntityType
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason
import org.bukkit.util.Vector
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

@Entry(
    "tnt_spell_action",
    "Casts a TNT spell when triggered",
    "#FF0000",
    "arcticons:homewizard-energy"
)
class TNTSpellActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val entityCount: Int = 1, // Number of TNT entities to spawn
    val velocity: Double = 1.5, // Base velocity of the TNT
    val spreadFactor: Double = 0.15, // Degree of spread
):  ActionEntry {
    /**
     * Vectors are built on the calling thread and only the spawning runs inside the launched
     * coroutine.
     */
    override fun ActionTrigger.execute() {
        // Spawn TNT entities
        val playerLocation = player.location
        val direction = playerLocation.direction.normalize()
        val world = playerLocation.world

        // Create a perpendicular vector to use for spread
        val perpVector1 = if (direction.x == 0.0 && direction.z == 0.0) {
            Vector(1.0, 0.0, 0.0) // Handle special case when looking straight up/down
        } else {
            Vector(-direction.z, 0.0, direction.x).normalize()
        }
        // The cross product is perpendicular to both direction and perpVector1, so the two span
        // the plane the spread circle lies in.
        val perpVector2 = direction.clone().crossProduct(perpVector1).normalize()

        plugin.launch {
            if (entityCount == 1) {
                // Single TNT entity - shoot straight
                world.spawnEntity(playerLocation.add(direction), EntityType.TNT, SpawnReason.CUSTOM) {
                    it.velocity = direction.clone().multiply(velocity)
                }
            } else {
                // Multiple TNT entities - shoot in a cone

                // Scale spread based on number of entities
                val dynamicSpread = spreadFactor * (0.5 + min(entityCount, 10) / 20.0)

                // A count of zero or below runs no iterations, so nothing spawns.
                for (i in 0 until entityCount) {
                    // Distribute the entities evenly around a circle
                    val angle = 2 * PI * i / entityCount
                    val offsetVector = perpVector1.clone().multiply(cos(angle) * dynamicSpread)
                        .add(perpVector2.clone().multiply(sin(angle) * dynamicSpread))

                    // The direction vector is now slightly perturbed, but still mostly forward
                    val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()

                    // Spawn slightly ahead of player
                    val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))

                    world.spawnEntity(spawnPos, EntityType.TNT, SpawnReason.CUSTOM) {
                        // finalDirection is fresh each iteration, so scaling it in place does not
                        // affect the others.
                        it.velocity = finalDirection.multiply(velocity)
                    }
                }
            }
        }
    }
}
