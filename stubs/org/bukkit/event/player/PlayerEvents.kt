// Stand-in for Bukkit's player events (org.bukkit.event.player). The item is null for an empty hand.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.inventory.ItemStack

class PlayerInteractEvent(val player: Player, val action: Action, val item: ItemStack?) : Event()

class PlayerItemConsumeEvent(val player: Player, val item: ItemStack) : Event()
