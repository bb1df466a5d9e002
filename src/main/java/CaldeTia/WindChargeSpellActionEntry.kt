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
    "wind_charge_spell_action",
    "Casts a wind charge spell when triggered",
    "#0047AB",
    "arcticons:homewizard-energy"
)
class WindChargeSpellActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val entityCount: Int = 1, // Number of wind charge entities to spawn
    val velocity: Double = 2.0, // Base velocity of the wind charge
    val spreadFactor: Double = 0.15, // Degree of spread
):  ActionEntry {
    /**
     * This runs the same cone logic as the TNT spell, but spawns wind charges with a default speed
     * of 2.0.
     */
    override fun ActionTrigger.execute() {
        // Spawn wind charge entities
        val playerLocation = player.location
        val direction = playerLocation.direction.normalize()
        val world = playerLocation.world

        // Create a perpendicular vector to use for spread
        val perpVector1 = if (direction.x == 0.0 && direction.z == 0.0) {
            Vector(1.0, 0.0, 0.0) // Handle special case when looking straight up/down
        } else {
            Vector(-direction.z, 0.0, direction.x).normalize()
        }
        // This is perpendicular to both direction and perpVector1; together with perpVector1 it
        // spans the circle of offsets around the aim.
        val perpVector2 = direction.clone().crossProduct(perpVector1).normalize()

        plugin.launch {
            // Only an exact count of one takes this branch; zero or negative counts reach the loop
            // and spawn nothing.
            if (entityCount == 1) {
                // Single wind charge entity - shoot straight
                world.spawnEntity(playerLocation.add(direction), EntityType.WIND_CHARGE, SpawnReason.CUSTOM) {
                    it.velocity = direction.clone().multiply(velocity)
                }
            } else {
                // Multiple wind charge entities - shoot in a cone

                // Scale spread based on number of entities
                val dynamicSpread = spreadFactor * (0.5 + min(entityCount, 10) / 20.0)

                for (i in 0 until entityCount) {
                    // Distribute the entities evenly around a circle
                    val angle = 2 * PI * i / entityCount
                    val offsetVector = perpVector1.clone().multiply(cos(angle) * dynamicSpread)
                        .add(perpVector2.clone().multiply(sin(angle) * dynamicSpread))

                    // The direction vector is now slightly perturbed, but still mostly forward
                    val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()

                    // Spawn slightly ahead of player
                    val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))

                    world.spawnEntity(spawnPos, EntityType.WIND_CHARGE, SpawnReason.CUSTOM) {
                        // This scales finalDirection in place, which is safe because each
                        // iteration builds a new vector.
                        it.velocity = finalDirection.multiply(velocity)
                    }
                }
            }
        }
    }
}
