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
import org.bukkit.entity.DragonFireball
import org.bukkit.entity.EntityType
import org.bukkit.event.entity.CreatureSpawnEvent

//Casts a spit of dragon breath when triggered
@Entry(
    "cast_dragon_breath_action",
    "Casts a spit of dragon breath when triggered",
    "#FF0000",
    "arcticons:gc-wizard"
)
/**
 * Takes no settings of its own. Each trigger casts one fireball from the triggering player's
 * position.
 */
class DragonsBreathCastActionEntry(
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
) : ActionEntry {
    override fun ActionTrigger.execute() {
        val playerlocation = player.location
        val direction = playerlocation.direction
        val world = playerlocation.world
        plugin.launch {
            // The fireball spawns at the player's feet and is aimed along the look direction
            // captured before launch. The player is its shooter, so it does not burst on them on
            // the way out. Doubling that unit vector gives a speed of about 2 blocks per tick.
            world.spawnEntity(playerlocation, EntityType.DRAGON_FIREBALL, CreatureSpawnEvent.SpawnReason.CUSTOM) { entity ->
                (entity as DragonFireball).shooter = player
                entity.velocity = direction.multiply(2)
            }
        }
    }
}
