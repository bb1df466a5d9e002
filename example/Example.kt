// The example host: plays the server's part for the extension on the stand-ins of stubs/. It makes
// a world with a wall ahead of a player, loads a page of entries, fires a right click with the
// wand and the drinking of the elixir, advances the server a second and prints what happened.
import CaldeTia.ArrowSpellActionEntry
import com.typewritermc.core.entries.Ref
import com.typewritermc.engine.paper.entry.TriggerableEntry
import com.typewritermc.engine.paper.loadExtension
import com.typewritermc.engine.paper.utils.item.Item
import io.jalrino.gigaextension.entries.DrinkPotionEventEntry
import io.jalrino.gigaextension.entries.LightningBoltCastActionEntry
import io.jalrino.gigaextension.entries.MobSummonActionEntry
import io.jalrino.gigaextension.entries.PotionCastActionEntry
import io.jalrino.gigaextension.entries.RightClickEventEntry
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.Mob
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.potion.PotionEffect

fun main() {
    val world = World()
    // A column of three blocks at x 0, z 8: at yaw 0 the player looks along +Z, so the lightning
    // finds a block in view.
    for (y in 64..66) world.placeBlock(0, y, 8)
    val player = world.spawn(Location(world, 0.5, 64.0, 0.5), Player::class.java)
    // A pig about 5.7 blocks away gives the summoned zombie something to target.
    world.spawnEntity(Location(world, 4.5, 64.0, 4.5), EntityType.PIG)

    val wand = Item(Material.STICK)
    val elixir = Item(Material.POTION, "Elixir", listOf(PotionEffect("speed", 600, 1)))
    val harming = Item(Material.SPLASH_POTION, "Harming", listOf(PotionEffect("instant_damage", 1, 1)))
    fun refs(vararg ids: String) = ids.map { Ref(it, TriggerableEntry::class) }
    // The dud entry names the wand, a stick, so it throws nothing and sends the player a refusal
    // instead.
    loadExtension(
        listOf(
            ArrowSpellActionEntry(id = "arrows", entityCount = 3),
            LightningBoltCastActionEntry(id = "lightning"),
            MobSummonActionEntry(id = "zombie"),
            PotionCastActionEntry(id = "splash", item = harming),
            PotionCastActionEntry(id = "dud", item = wand),
            RightClickEventEntry(id = "wand", item = wand, triggers = refs("arrows", "lightning", "zombie")),
            DrinkPotionEventEntry(id = "elixir", potion = elixir, triggers = refs("splash", "dud")),
        )
    )

    Bukkit.server.callEvent(PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, wand.build(player)))
    Bukkit.server.callEvent(PlayerItemConsumeEvent(player, elixir.build(player)))
    // Twenty ticks, one second, let the zombie pick its target before the listing.
    Bukkit.server.tick(20)

    for (entity in world.entities) {
        // Only a mob has a target; other entities print none.
        val target = (entity as? Mob)?.target?.let { " target=${it.type}" } ?: ""
        println("${entity.type} at ${entity.location} velocity ${entity.velocity} name=${entity.customName}$target")
    }
    player.messages.forEach { println("message to player: $it") }
}
