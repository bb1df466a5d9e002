/*
 * Checks where the cast action entries put what they spawn when a wand click fires them. Evoker
 * fangs and lightning go to the block in view, or to a point 20 blocks ahead when there is none.
 * Dragon's breath is a fireball from the player, and a potion cast throws its configured item, or
 * sends a refusal message when the item is not a splash or lingering potion.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.engine.paper.entry.entries.ActionEntry
import com.typewritermc.engine.paper.utils.item.Item
import io.jalrino.gigaextension.TestHost
import io.jalrino.gigaextension.assertNear
import io.jalrino.gigaextension.point
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.entity.ThrownPotion
import org.bukkit.inventory.meta.PotionMeta
import org.bukkit.potion.PotionEffect
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CastActionsTest {
    /** Casts with a block at (0, 65, blockZ), in the line of sight from the eyes at (0.5, 65.62, 0.5). */
    private fun castAtBlock(action: ActionEntry, type: EntityType, blockZ: Int) =
        TestHost.withWand(action).run {
            // Yaw 0 and pitch 0 look along +Z, so the ray from the eyes enters this block's cell
            // at its near face, z = blockZ.
            world.placeBlock(0, 65, blockZ)
            rightClick()
            // Exactly one entity of the type must appear; its position comes back as a vector.
            spawned(type).single().location.point()
        }

    @Test
    fun `evoker fangs stand on the block in view, else 20 blocks ahead of the eyes`() {
        val fangs = EvokerFangsCastActionEntry(id = "fangs")
        // At z = 5 the block is in reach, and the fangs stand one above its corner, at (0, 66, 5).
        // At z = 25 the block is past 20 blocks, so the point is eyes plus 20 × look, (0.5, 65.62,
        // 20.5), raised by one to 66.62.
        assertNear(Vector(0.0, 66.0, 5.0), castAtBlock(fangs, EntityType.EVOKER_FANGS, 5))
        assertNear(Vector(0.5, 66.62, 20.5), castAtBlock(fangs, EntityType.EVOKER_FANGS, 25))
    }

    @Test
    fun `lightning strikes the block in view, else 20 blocks ahead of the eyes`() {
        val lightning = LightningBoltCastActionEntry(id = "lightning")
        // Lightning expects the same two points as the fangs, without the one-block lift.
        assertNear(Vector(0.0, 65.0, 5.0), castAtBlock(lightning, EntityType.LIGHTNING_BOLT, 5))
        assertNear(Vector(0.5, 65.62, 20.5), castAtBlock(lightning, EntityType.LIGHTNING_BOLT, 25))
    }

    @Test
    fun `dragon breath is a fireball from the player at twice the look`() {
        val host = TestHost.withWand(DragonsBreathCastActionEntry(id = "breath"), yaw = 30f, pitch = -20f)
        host.rightClick()
        val fireball = host.spawned(EntityType.DRAGON_FIREBALL).single()
        // Unlike the thrown potion, the fireball starts at the feet location, not at the eyes.
        assertNear(host.player.location.point(), fireball.location.point())
        assertNear(host.player.location.direction.multiply(2.0), fireball.velocity)
    }

    @Test
    fun `a splash or lingering potion is thrown from ahead of the eyes carrying the item`() {
        val effects = listOf(PotionEffect("poison", 100, 0))
        for (material in listOf(Material.SPLASH_POTION, Material.LINGERING_POTION)) {
            val host = TestHost.withWand(PotionCastActionEntry(id = "potion", item = Item(material, "Bane", effects)), pitch = -20f)
            host.rightClick()
            val potion = host.world.entities.filterIsInstance<ThrownPotion>().single()
            val look = host.player.location.direction
            // clone keeps look unchanged for the velocity check that follows, which then scales
            // look in place.
            assertNear(host.player.eyeLocation.point().add(look.clone().multiply(1.5)), potion.location.point())
            assertNear(look.multiply(1.5), potion.velocity)
            val meta = potion.item!!.itemMeta as PotionMeta
            // The thrown stack must keep the configured material, display name and custom effects.
            assertEquals(listOf(material, "Bane", effects), listOf(potion.item!!.type, meta.displayName, meta.customEffects))
        }
    }

    @Test
    fun `any other item is refused with a message and nothing is thrown`() {
        for (material in listOf(Material.POTION, Material.STICK)) {
            val host = TestHost.withWand(PotionCastActionEntry(id = "potion", item = Item(material)))
            host.rightClick()
            // Nothing is spawned, so the player is the only entity in the world, and the one click
            // sends exactly one message.
            assertEquals(listOf(host.player), host.world.entities)
            assertEquals(listOf("Item is not a valid potion!"), host.player.messages)
        }
    }
}
