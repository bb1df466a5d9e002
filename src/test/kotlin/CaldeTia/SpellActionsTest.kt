/*
 * Checks, through a test host, how six projectile spell entries shoot: where each projectile
 * spawns, how fast and in which direction it flies, and how several spread into a ring. Each
 * parameterized test takes a row of spells(), which pairs the entity type to look for with a
 * factory from projectile count to entry. It then builds a host whose wand is bound to that entry,
 * right-clicks once and reads the spawned entities of that type back from the world.
 */
package CaldeTia

import com.typewritermc.engine.paper.entry.entries.ActionEntry
import io.jalrino.gigaextension.TestHost
import io.jalrino.gigaextension.assertNear
import io.jalrino.gigaextension.point
import org.bukkit.entity.EntityType
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.Arguments.arguments
import org.junit.jupiter.params.provider.MethodSource
import kotlin.math.min
import kotlin.math.sqrt

class SpellActionsTest {
    companion object {
        @JvmStatic
        fun spells() = listOf(
            arguments(EntityType.ARROW, { n: Int -> ArrowSpellActionEntry(id = "spell", entityCount = n) }),
            arguments(EntityType.FIREBALL, { n: Int -> FireballSpellActionEntry(id = "spell", entityCount = n) }),
            arguments(EntityType.SNOWBALL, { n: Int -> SnowballSpellActionEntry(id = "spell", entityCount = n) }),
            arguments(EntityType.SPECTRAL_ARROW, { n: Int -> SpectralArrowSpellActionEntry(id = "spell", entityCount = n) }),
            arguments(EntityType.TNT, { n: Int -> TNTSpellActionEntry(id = "spell", entityCount = n, velocity = 2.0) }),
            arguments(EntityType.WIND_CHARGE, { n: Int -> WindChargeSpellActionEntry(id = "spell", entityCount = n) }),
        )
    }

    /**
     * Yaw 30 and pitch -20 give the look a part on all three axes. The host is returned after one
     * click so the caller can inspect it.
     */
    private fun cast(spell: ActionEntry, pitch: Float = -20f) =
        TestHost.withWand(spell, yaw = 30f, pitch = pitch).also { it.rightClick() }

    @ParameterizedTest
    @MethodSource("spells")
    fun `one projectile flies along the look from one block ahead`(type: EntityType, spell: (Int) -> ActionEntry) {
        val host = cast(spell(1))
        val look = host.player.location.direction
        val shot = host.spawned(type).single()
        // The projectile starts one block along the look from the feet location, not from the
        // eyes. point() makes a new vector, so add leaves the player's location as it is.
        assertNear(host.player.location.point().add(look), shot.location.point())
        // clone keeps look intact, because multiply scales a Bukkit vector in place.
        assertNear(look.clone().multiply(2.0), shot.velocity)
        // The cast must leave the player at its spawn point.
        assertNear(Vector(0.5, 64.0, 0.5), host.player.location.point())
    }

    @ParameterizedTest
    @MethodSource("spells")
    fun `a ring of n projectiles tilts evenly by the capped spread, none for n of 0 or less`(
        type: EntityType,
        spell: (Int) -> ActionEntry,
    ) {
        for (count in listOf(-2, 0, 4, 12)) {
            val host = cast(spell(count))
            val look = host.player.location.direction
            val shots = host.spawned(type)
            assertEquals(maxOf(count, 0), shots.size)
            // Worked example: n = 4 gives 0.15 × 0.7 = 0.105 and forward ≈ 1.988. n = 12 is capped
            // to 10, which gives a spread of 0.15 and forward ≈ 1.976.
            val spread = 0.15 * (0.5 + min(count, 10) / 20.0)
            val forward = 2.0 * 0.95 / sqrt(0.95 * 0.95 + spread * spread)
            val sum = Vector(0.0, 0.0, 0.0)
            for (shot in shots) {
                assertNear(host.player.location.point().add(look), shot.location.point())
                assertEquals(2.0, shot.velocity.length(), 1e-9)
                sum.add(shot.velocity)
            }
            // Every shot has speed 2 and the same forward part, so the sideways parts must cancel
            // over the ring. For n of 0 or less, both sides are the zero vector.
            assertNear(look.clone().multiply(forward * shots.size), sum)
        }
    }

    @ParameterizedTest
    @MethodSource("spells")
    fun `looking straight up or down the first projectile tilts along X`(type: EntityType, spell: (Int) -> ActionEntry) {
        for (pitch in listOf(-90f, 90f)) {
            // With the look vertical, the first of three shots must lean toward +X with no Z part.
            val first = cast(spell(3), pitch).spawned(type).first().velocity
            assertTrue(first.x > 0.1, "velocity $first")
            assertEquals(0.0, first.z, 1e-9)
        }
    }
}
