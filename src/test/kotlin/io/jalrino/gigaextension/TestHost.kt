package io.jalrino.gigaextension

import com.typewritermc.core.entries.Entry
import com.typewritermc.core.entries.Ref
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.loadExtension
import com.typewritermc.engine.paper.utils.item.Item
import io.jalrino.gigaextension.entries.RightClickEventEntry
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals

/** Plays the host for a test: a new server and world, the page loaded, a player at (0.5, 64, 0.5). */
class TestHost(page: List<Entry>, yaw: Float = 0f, pitch: Float = 0f) {
    val world = World()
    val player: Player

    init {
        // A new server for each host, assigned before loading, so listeners and timers of an
        // earlier host never fire here.
        Bukkit.server = Server()
        loadExtension(page)
        // Spawned after loading, the player is the world's first entity; tests rely on that when
        // nothing else is spawned.
        player = world.spawn(Location(world, 0.5, 64.0, 0.5, yaw, pitch), Player::class.java)
    }

    /** Fires a click with the item in hand, or with an empty hand for null. */
    fun rightClick(item: Item? = wand, action: Action = Action.RIGHT_CLICK_AIR) =
        Bukkit.server.callEvent(PlayerInteractEvent(player, action, item?.build(player)))

    fun drink(item: Item) = Bukkit.server.callEvent(PlayerItemConsumeEvent(player, item.build(player)))

    /**
     * In spawn order, so first and last pick the earliest and latest of a type.
     */
    fun spawned(type: EntityType) = world.entities.filter { it.type == type }

    companion object {
        val wand = Item(Material.STICK)

        /** A host whose page links a right click with the wand to the action. */
        fun withWand(action: ActionEntry, yaw: Float = 0f, pitch: Float = 0f) =
            TestHost(listOf(action, RightClickEventEntry(id = "wand", item = wand, triggers = refs(action.id))), yaw, pitch)
    }
}

fun refs(vararg ids: String) = ids.map { Ref(it, TriggerableEntry::class) }

/**
 * A fresh vector, so adding to it leaves the location alone.
 */
fun Location.point() = Vector(x, y, z)

fun assertNear(expected: Vector, actual: Vector) {
    listOf(expected.x to actual.x, expected.y to actual.y, expected.z to actual.z)
        .forEach { (e, a) -> assertEquals(e, a, 1e-9, "expected $expected, was $actual") }
}
