/*
 * Checks the four summon action entries through a wand click: the mob each one spawns, its custom
 * name and AI, how it picks and keeps a target, its 1200-tick lifetime, and what happens to it
 * when its chunk unloads. Targets and lifetimes advance only through Bukkit.server.tick, so each
 * test interleaves spawns and removals with tick counts and reads the mob's state after them.
 * Server timers are read to confirm that a summon leaves none running once its mob is gone.
 */
package io.jalrino.gigaextension.entries

import com.typewritermc.engine.paper.entry.entries.ActionEntry
import io.jalrino.gigaextension.TestHost
import io.jalrino.gigaextension.assertNear
import io.jalrino.gigaextension.point
import org.bukkit.Bukkit
import org.bukkit.entity.EntityType
import org.bukkit.entity.Mob
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.Arguments.arguments
import org.junit.jupiter.params.provider.MethodSource

class SummonActionsTest {
    companion object {
        /**
         * Each row gives an entry, the type of mob it should summon and the custom name expected
         * on that mob.
         */
        @JvmStatic
        fun summons() = listOf(
            arguments(MobSummonActionEntry(id = "summon"), EntityType.ZOMBIE, "Hostile Zombie"),
            arguments(SummonPigmanActionEntry(id = "summon"), EntityType.ZOMBIFIED_PIGLIN, "Hostile Piglin"),
            arguments(SummonSkeletonActionEntry(id = "summon"), EntityType.SKELETON, "Hostile Skeleton"),
            arguments(SummonWitchActionEntry(id = "summon"), EntityType.WITCH, "Hostile Witch"),
        )
    }

    /**
     * Takes the last entity of the type, because some tests spawn one of that type before
     * clicking, and the world lists entities in spawn order.
     */
    private fun TestHost.summon(type: EntityType): Mob {
        rightClick()
        return spawned(type).last() as Mob
    }

    /**
     * Places the entity x blocks along +X from the player, so x is also its distance from a mob
     * summoned at the player.
     */
    private fun TestHost.spawnAt(x: Double, type: EntityType) =
        world.spawnEntity(player.location.add(Vector(x, 0.0, 0.0)), type)

    @ParameterizedTest
    @MethodSource("summons")
    fun `summons a named mob with AI at the player`(summon: ActionEntry, type: EntityType, name: String) {
        val host = TestHost.withWand(summon)
        val mob = host.summon(type)
        assertNear(host.player.location.point(), mob.location.point())
        assertEquals(name, mob.customName)
        // The mob must have AI, and its custom name must be visible.
        assertTrue(mob.isAI && mob.isCustomNameVisible)
    }

    @ParameterizedTest
    @MethodSource("summons")
    fun `hunts the nearest living non-player of another kind within 16 blocks and keeps it while valid`(
        summon: ActionEntry,
        type: EntityType,
    ) {
        val host = TestHost.withWand(summon)
        // This mob is nearest but of the same kind as the summon, so it must never become the
        // target.
        host.spawnAt(2.0, type)
        // At 20 blocks, this pig is beyond the 16-block range.
        host.spawnAt(20.0, EntityType.PIG)
        // At 6 blocks, this pig is the expected first target; the player, at distance 0, is
        // excluded as a player.
        val pig = host.spawnAt(6.0, EntityType.PIG)
        val mob = host.summon(type)
        Bukkit.server.tick()
        assertSame(pig, mob.target)
        // This new pig at 3 blocks is nearer, yet the current target must be kept while it is
        // still valid.
        val nearer = host.spawnAt(3.0, EntityType.PIG)
        Bukkit.server.tick(10)
        assertSame(pig, mob.target)
        pig.remove()
        Bukkit.server.tick(10)
        // Once the target is gone, the mob takes the nearest remaining pig, the one at 3 blocks;
        // the pig at 20 is still out of range.
        assertSame(nearer, mob.target)
        nearer.remove()
        Bukkit.server.tick(10)
        // With no valid candidate left, the target must clear to null.
        assertNull(mob.target)
    }

    @ParameterizedTest
    @MethodSource("summons")
    fun `is removed after 1200 ticks, and its timer stops once it is gone`(summon: ActionEntry, type: EntityType) {
        val host = TestHost.withWand(summon)
        val mob = host.summon(type)
        // 1100 ticks fall short of the 1200-tick lifetime; 100 more reach it.
        Bukkit.server.tick(1100)
        assertTrue(mob.isValid)
        Bukkit.server.tick(100)
        assertFalse(mob.isValid)
        // The mob's removal must leave no timer on the server.
        assertTrue(Bukkit.server.timers.isEmpty())
        // A mob removed by other means must also end its timer within 10 ticks.
        host.summon(type).remove()
        Bukkit.server.tick(10)
        assertTrue(Bukkit.server.timers.isEmpty())
    }

    @ParameterizedTest
    @MethodSource("summons")
    fun `is not saved with its chunk, so it does not outlive a timer stopped by the unload`(summon: ActionEntry, type: EntityType) {
        val host = TestHost.withWand(summon)
        host.summon(type)
        // The mob stands at x and z 0.5, inside chunk (0, 0). The world saves only persistent
        // entities when it unloads a chunk.
        host.world.unloadChunk(0, 0)
        Bukkit.server.tick(10)
        host.world.loadChunk(0, 0)
        // Loading the chunk returns the mob only if it was saved; after 1200 more ticks, no mob of
        // the type may remain.
        Bukkit.server.tick(1200)
        assertTrue(host.spawned(type).isEmpty())
    }
}
