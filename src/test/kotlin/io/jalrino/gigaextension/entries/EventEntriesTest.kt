/*
 * Checks when the right-click and drink event entries fire their linked actions. A dragon's breath
 * action serves as a counter: each run spawns one dragon fireball, so fireballs() gives the number
 * of runs. Right clicks use the page from withWand. Drinks use a page holding the breath action
 * and the drink entries under test, and each test reads the count after its events.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.engine.paper.utils.item.Item
import io.jalrino.gigaextension.TestHost
import io.jalrino.gigaextension.TestHost.Companion.wand
import io.jalrino.gigaextension.refs
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.event.block.Action
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EventEntriesTest {
    private val breath = DragonsBreathCastActionEntry(id = "breath")
    private val speed = listOf(PotionEffect("speed", 600, 1))
    private val elixir = Item(Material.POTION, "Elixir", speed)

    private fun TestHost.fireballs() = spawned(EntityType.DRAGON_FIREBALL).size

    /**
     * This page has no right-click entry, so only the drink entries can fire the breath.
     */
    private fun drinkHost(vararg entries: DrinkPotionEventEntry) = TestHost(listOf(breath, *entries))

    @Test
    fun `a right click with the configured item runs the linked actions`() {
        val host = TestHost.withWand(breath)
        host.rightClick()
        assertEquals(1, host.fireballs())
    }

    @Test
    fun `a left click, another item or an empty hand fires nothing, a click on a block does`() {
        val host = TestHost.withWand(breath)
        // Each of these three clicks differs from the wand binding in one way: a left click, a
        // potion in place of the stick, or an empty hand.
        host.rightClick(wand, Action.LEFT_CLICK_AIR)
        host.rightClick(Item(Material.POTION))
        host.rightClick(null)
        assertEquals(0, host.fireballs())
        // A right click on a block counts the same as one in the air.
        host.rightClick(wand, Action.RIGHT_CLICK_BLOCK)
        assertEquals(1, host.fireballs())
    }

    @Test
    fun `drinking the configured potion runs the linked actions`() {
        val host = drinkHost(DrinkPotionEventEntry(id = "elixir", potion = elixir, triggers = refs("breath")))
        host.drink(elixir)
        assertEquals(1, host.fireballs())
    }

    @Test
    fun `a potion with another name or other effects, or no drinkable potion, fires nothing`() {
        val host = drinkHost(DrinkPotionEventEntry(id = "elixir", potion = elixir, triggers = refs("breath")))
        // Each drink differs from the elixir in one respect: its name, the speed amplifier (2, not
        // 1), having no effects, a splash material, or not being a potion at all.
        host.drink(Item(Material.POTION, "Tonic", speed))
        host.drink(Item(Material.POTION, "Elixir", listOf(PotionEffect("speed", 600, 2))))
        host.drink(Item(Material.POTION, "Elixir"))
        host.drink(Item(Material.SPLASH_POTION, "Elixir", speed))
        host.drink(Item(Material.STICK, "Elixir"))
        assertEquals(0, host.fireballs())
    }

    @Test
    fun `a standard potion matches no other base potion and no water bottle`() {
        // Only the base potion type is set here, with no name and no custom effects.
        val swiftness = Item(Material.POTION, potionType = PotionType.SWIFTNESS)
        val host = drinkHost(DrinkPotionEventEntry(id = "swiftness", potion = swiftness, triggers = refs("breath")))
        host.drink(Item(Material.POTION, potionType = PotionType.HEALING))
        host.drink(Item(Material.POTION, potionType = PotionType.WATER))
        assertEquals(0, host.fireballs())
    }

    @Test
    fun `every matching entry fires, an unnamed one matches any name, one that builds no potion is skipped`() {
        val host = drinkHost(
            DrinkPotionEventEntry(id = "empty", triggers = refs("breath")),
            DrinkPotionEventEntry(id = "named", potion = elixir, triggers = refs("breath")),
            DrinkPotionEventEntry(id = "unnamed", potion = Item(Material.POTION, effects = speed), triggers = refs("breath")),
        )
        host.drink(elixir)
        // The "empty" entry keeps the default AIR item, which builds no potion, so it is skipped.
        // "named" matches by name and effects, and "unnamed" matches by the same effects with no
        // name. That makes 1 + 1 = 2 fireballs.
        assertEquals(2, host.fireballs())
    }
}
