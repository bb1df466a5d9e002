/*
 * Holds the data of a right-click event entry: its id, its name, the entries it triggers and an
 * item, all defaulting to empty values. The class defines no behaviour of its own.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Ref
import com.typewritermc.core.extension.annotations.Entry
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.EventEntry
import com.typewritermc.engine.paper.utils.item.Item

// trigger event on right click

@Entry(
    name = "right_click_event",
    description = "triggers when a player right clicks with a block",
    color = "#FBB612",
    icon = "hugeicons:touch-interaction-02"
)

class RightClickEventEntry(
    override val id: String = "",
    override val name: String = "",
    override val triggers: List<Ref<TriggerableEntry>> = emptyList(),
    val item: Item = Item.empty,
) : EventEntry
