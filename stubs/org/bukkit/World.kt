// Stand-in for Bukkit's World, Location, Material and FluidCollisionMode (org.bukkit): a world
// keeps its entities and solid blocks, saves the persistent entities of a chunk it unloads, and a
// location does the real maths of position and facing.
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason
import org.bukkit.util.RayTraceResult
import org.bukkit.util.Vector
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

enum class Material { AIR, STICK, POTION, SPLASH_POTION, LINGERING_POTION }

enum class FluidCollisionMode { ALWAYS }

class World {
    /** The entities in this world, in the order they were spawned. */
    val entities = mutableListOf<Entity>()
    private val solidBlocks = mutableSetOf<List<Int>>()
    private val savedChunks = mutableMapOf<List<Int>, List<Entity>>()

    fun placeBlock(x: Int, y: Int, z: Int) {
        solidBlocks.add(listOf(x, y, z))
    }

    /** Makes the entity that the type names, hands it to [function], then adds it to the world. */
    fun spawnEntity(
        location: Location,
        type: EntityType,
        reason: SpawnReason = SpawnReason.CUSTOM,
        function: (Entity) -> Unit = {},
    ): Entity {
        val entity = type.entityClass.getConstructor(EntityType::class.java, Location::class.java)
            .newInstance(type, location.clone())
        function(entity)
        entities.add(entity)
        return entity
    }

    /** Takes the entities of the 16 by 16 column out of the world; only the persistent ones are saved. */
    fun unloadChunk(x: Int, z: Int) {
        val inChunk = entities.filter { floor(it.location.x).toInt() shr 4 == x && floor(it.location.z).toInt() shr 4 == z }
        entities.removeAll(inChunk)
        savedChunks[listOf(x, z)] = inChunk.filter { it.isPersistent }
    }

    /** Puts the entities saved with the chunk back into the world. */
    fun loadChunk(x: Int, z: Int) {
        entities.addAll(savedChunks.remove(listOf(x, z)).orEmpty())
    }

    fun <T : Entity> spawn(location: Location, entityClass: Class<T>): T =
        entityClass.cast(spawnEntity(location, EntityType.entries.first { it.entityClass == entityClass }))

    /** Walks the ray in small steps and returns the first solid block it enters within maxDistance. */
    fun rayTraceBlocks(start: Location, direction: Vector, maxDistance: Double, mode: FluidCollisionMode): RayTraceResult? {
        // Steps of 0.01 can miss a block only grazed at an edge; Bukkit walks the blocks exactly.
        val step = direction.clone().normalize().multiply(RAY_STEP)
        val point = start.clone()
        repeat((maxDistance / RAY_STEP).toInt() + 1) {
            val cell = listOf(floor(point.x).toInt(), floor(point.y).toInt(), floor(point.z).toInt())
            if (cell in solidBlocks) return RayTraceResult(Block(this, cell[0], cell[1], cell[2]))
            point.add(step)
        }
        return null
    }

    private companion object {
        const val RAY_STEP = 0.01
    }
}

class Location(
    val world: World,
    var x: Double,
    var y: Double,
    var z: Double,
    var yaw: Float = 0f,
    var pitch: Float = 0f,
) {
    /** The unit vector of the facing: yaw 0 looks along +Z, yaw 90 along -X, pitch -90 straight up. */
    val direction: Vector
        get() {
            val yawRadians = Math.toRadians(yaw.toDouble())
            // Straight up or down has no horizontal part at all.
            val horizontal = if (abs(pitch) == 90f) 0.0 else cos(Math.toRadians(pitch.toDouble()))
            return Vector(-horizontal * sin(yawRadians), -sin(Math.toRadians(pitch.toDouble())), horizontal * cos(yawRadians))
        }

    /** Moves this location by the vector and returns it. */
    fun add(vector: Vector): Location {
        x += vector.x
        y += vector.y
        z += vector.z
        return this
    }

    fun clone() = Location(world, x, y, z, yaw, pitch)

    fun distanceSquared(other: Location) =
        (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)

    override fun toString() = "(%.2f, %.2f, %.2f)".format(x, y, z)
}
