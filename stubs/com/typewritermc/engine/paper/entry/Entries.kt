// Stand-in for the Typewriter engine's trigger chain (com.typewritermc.engine.paper.entry): an
// entry's triggers name the action entries that run, on the player, when it fires.
package com.typewritermc.engine.paper.entry

import com.typewritermc.core.entries.Entry
import com.typewritermc.core.entries.Ref
import com.typewritermc.core.interaction.InteractionContext
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.entry.entries.ActionTrigger
import org.bukkit.entity.Player

class Criteria

class Modifier

interface TriggerEntry : Entry {
    val triggers: List<Ref<TriggerableEntry>>
}

interface TriggerableEntry : TriggerEntry

fun triggerAllFor(entry: TriggerEntry, player: Player, context: InteractionContext) =
    startDialogueWithOrNextDialogue(listOf(entry), player, context)

/** Runs every action entry that the entries' triggers name, then that action's own triggers. */
fun startDialogueWithOrNextDialogue(entries: List<TriggerEntry>, player: Player, context: InteractionContext) {
    // Unlike Typewriter, this stub ignores each action's criteria and modifiers.
    entries.flatMap { it.triggers }.mapNotNull { it.get() }.filterIsInstance<ActionEntry>().forEach { action ->
        with(action) { ActionTrigger(player, context).execute() }
        triggerAllFor(action, player, context)
    }
}
