package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Query
import com.typewritermc.core.extension.annotations.EntryListener
import com.typewritermc.core.interaction.context
import com.typewritermc.engine.paper.entry.startDialogueWithOrNextDialogue
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent

@EntryListener(RightClickEventEntry::class)
fun onPlayerClicks(event: PlayerInteractEvent, query: Query<RightClickEventEntry>) {
    val player = event.player;
    val action = event.action;
    val item = event.item;

    if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
        // event.item is null for an empty hand, and isSameAs decides whether such an entry
        // matches.
        val entries = query.findWhere { it.item.isSameAs(player, item)}.toList()
        startDialogueWithOrNextDialogue(entries, player, context())
    }
}
