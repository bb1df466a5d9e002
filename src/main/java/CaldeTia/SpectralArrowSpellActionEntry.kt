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
 * Registers this action under the id "spectral_arrow_spell_action". It shares its description
 * layout, colour and icon with the snowball spell.
 */
@Entry(
    "spectral_arrow_spell_action",
    "Casts a spectral arrow spell when triggered",
    "#0047AB",
    "arcticons:homewizard-energy"
)
/**
 * Spectral arrow spell action.
 *
 * When triggered, the action will launch spectral arrows in a cone around the player's direction.
 */
class SpectralArrowSpellActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    /** Number of spectral arrows to spawn when the action triggers. */
    val entityCount: Int = 1,
    /** Velocity multiplier applied to the spawned spectral arrows. */
    val velocity: Double = 2.0,
    /** Spread factor that scales how far the spectral arrows fan out. */
    val spreadFactor: Double = 0.15
) : ActionEntry {
    /**
     * The perpendicular basis comes from the facing at trigger time. The zero x and z check covers
     * looking straight up or down, where the horizontal perpendicular would have zero length.
     */
    override fun ActionTrigger.execute() {
        val playerLocation = player.location
        val direction = playerLocation.direction.normalize()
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
        
        // Spawning is done inside the plugin's coroutine. The location, direction and basis are
        // already fixed before this block runs.
        plugin.launch {
            if (entityCount == 1) {
                // If only one spectral arrow, launch it directly forward
                world.spawnEntity(
                    playerLocation.add(direction),
                    EntityType.SPECTRAL_ARROW,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) {
                    // playerLocation was moved one block forward by the add call above. Only the
                    // velocity is cloned from direction.
                    it.velocity = direction.clone().multiply(velocity)
                }
                return@launch
            }
            
            // Calculate how spread out the spectral arrows should be based on count
            // Very small counts have minimal spread, larger counts have more spread
            val spreadMultiplier = spreadFactor * (0.5 + (entityCount.coerceAtMost(10) / 20.0))
            
            // Angles are spaced evenly at 2π·i/entityCount, so with 4 arrows they sit at 0, 90,
            // 180 and 270 degrees around the aim.
            for (i in 0 until entityCount) {
                val angle = 2 * PI * i / entityCount
                
                // Calculate evenly spaced offset perpendicular to the direction
                val offsetX = cos(angle) * spreadMultiplier
                val offsetY = sin(angle) * spreadMultiplier
                
                // Apply the offset in the perpendicular plane
                val offsetVector = perpVector1.clone().multiply(offsetX)
                    .add(perpVector2.clone().multiply(offsetY))
                
                val finalDirection = direction.clone().multiply(0.95).add(offsetVector).normalize()
                // The clone keeps playerLocation unchanged, so every arrow starts from the same
                // point one block ahead.
                val spawnPos = playerLocation.clone().add(direction.clone().multiply(1.0))
                
                world.spawnEntity(
                    spawnPos,
                    EntityType.SPECTRAL_ARROW,
                    CreatureSpawnEvent.SpawnReason.CUSTOM
                ) {
                    // Speed equals velocity because finalDirection has unit length. With velocity
                    // 2.0, each arrow moves 2 blocks per tick.
                    it.velocity = finalDirection.multiply(velocity)
                }
            }
        }
    }
}
