/*
 * Holds the settings of an event that fires its triggers when a player drinks a matching potion;
 * onPotionDrank finds these entries, builds potion for the drinking player and compares its meta.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.EventEntry
import com.typewritermc.engine.paper.utils.item.Item

@Entry(
    "on_potion_drank",
    "Triggers when a player drinks a specific potion",
    "#FBB612",
    "game-icons:drinking"
)
class DrinkPotionEventEntry(
    override val id: String = "",
    override val name: String = "",
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val potion: Item = Item.empty
): EventEntry
