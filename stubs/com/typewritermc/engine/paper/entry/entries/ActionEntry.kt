// Stand-in for the Typewriter engine's event and action entries (com.typewritermc.engine.paper.entry.entries).
package com.typewritermc.engine.paper.entry.entries

import com.typewritermc.core.interaction.InteractionContext
import com.typewritermc.engine.paper.entry.Criteria
import com.typewritermc.engine.paper.entry.Modifier
import com.typewritermc.engine.paper.entry.TriggerEntry
import com.typewritermc.engine.paper.entry.TriggerableEntry
import org.bukkit.entity.Player

interface EventEntry : TriggerEntry

class ActionTrigger(val player: Player, val context: InteractionContext)

interface ActionEntry : TriggerableEntry {
    val criteria: List<Criteria>
    val modifiers: List<Modifier>

    fun ActionTrigger.execute()
}
