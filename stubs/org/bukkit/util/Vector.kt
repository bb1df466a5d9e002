// Stand-in for Bukkit's Vector and RayTraceResult (org.bukkit.util). Like Bukkit's, the vector
// operations change this vector and return it; clone() gives a copy.
package org.bukkit.util

import org.bukkit.block.Block
import kotlin.math.sqrt

class Vector(var x: Double, var y: Double, var z: Double) {
    fun length() = sqrt(x * x + y * y + z * z)

    fun normalize(): Vector = multiply(1.0 / length())

    fun multiply(factor: Double): Vector {
        x *= factor
        y *= factor
        z *= factor
        return this
    }

    fun multiply(factor: Int): Vector = multiply(factor.toDouble())

    fun add(other: Vector): Vector {
        x += other.x
        y += other.y
        z += other.z
        return this
    }

    fun crossProduct(other: Vector): Vector {
        val crossX = y * other.z - z * other.y
        val crossY = z * other.x - x * other.z
        val crossZ = x * other.y - y * other.x
        x = crossX
        y = crossY
        z = crossZ
        return this
    }

    fun clone() = Vector(x, y, z)

    /**
     * Rounds to two places, unlike Bukkit's plain "x,y,z".
     */
    override fun toString() = "(%.2f, %.2f, %.2f)".format(x, y, z)
}

class RayTraceResult(val hitBlock: Block?)
