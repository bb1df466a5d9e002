/*
 * Throws a splash or lingering potion from the triggering player when the action fires. The
 * configured item is built for that player, checked for a thrown-potion type and potion meta, then
 * spawned as a thrown potion just ahead of the eyes and launched along the look direction. Any
 * other item only sends the player a message.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import com.typewritermc.engine.paper.utils.ThreadType
import com.typewritermc.engine.paper.utils.item.Item

@Entry(
    name = "cast_potion_action",
    description = "Casts a potion when triggered",
    color = "#FF0000",
    icon = "arcticons:gc-wizard"
)
class PotionCastActionEntry (
    override val id: String = "",
    override val name: String = "",
    override val criteria: List<Criteria> = emptyList(),
    override val modifiers: List<Modifier> = emptyList(),
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val item: Item = Item.empty
) : ActionEntry {
    override fun ActionTrigger.execute() {
        // Item building and entity spawning run on the sync thread because they touch the Bukkit
        // world.
        ThreadType.SYNC.launch {
            val bukkitItem = item.build(player)
            
            if (bukkitItem.type == org.bukkit.Material.SPLASH_POTION || bukkitItem.type == org.bukkit.Material.LINGERING_POTION) {
                val meta = bukkitItem.itemMeta as? org.bukkit.inventory.meta.PotionMeta
                if (meta != null) {
                    // The look direction is a unit vector, so the potion appears 1.5 blocks in
                    // front of the eyes.
                    val spawnLocation = player.eyeLocation.add(player.location.direction.multiply(1.5))
                    val thrownPotion = player.world.spawn(spawnLocation, org.bukkit.entity.ThrownPotion::class.java)
                    // Normalizing fixes the launch speed at 1.5 blocks per tick whatever the look
                    // angle.
                    val direction = player.location.direction.normalize().multiply(1.5)


                    bukkitItem.itemMeta = meta
                    // The thrown entity carries the built item, so its potion type and effects
                    // apply on impact.
                    thrownPotion.item = bukkitItem
                    thrownPotion.velocity = direction
                } else {
                    player.sendMessage("The item does not have potion metadata!")
                }
            } else {
                player.sendMessage("Item is not a valid potion!")
            }
        }
    }
}
