// Stand-in for Bukkit's Block (org.bukkit.block): a solid block of a stand-in world.
package org.bukkit.block

import org.bukkit.Location
import org.bukkit.World

class Block(val world: World, val x: Int, val y: Int, val z: Int) {
    val location get() = Location(world, x.toDouble(), y.toDouble(), z.toDouble())
}
