// Stand-in for Bukkit's entities (org.bukkit.entity). An entity lives in the world that spawned it
// until it is removed; location and velocity are handed out as copies. No physics runs.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector
import kotlin.math.abs

enum class EntityType(val entityClass: Class<out Entity> = Entity::class.java) {
    ARROW, FIREBALL, SNOWBALL, SPECTRAL_ARROW, TNT, WIND_CHARGE, EVOKER_FANGS, LIGHTNING_BOLT,
    DRAGON_FIREBALL(DragonFireball::class.java),
    SPLASH_POTION(ThrownPotion::class.java),
    PIG(LivingEntity::class.java),
    PLAYER(Player::class.java),
    ZOMBIE(Zombie::class.java),
    ZOMBIFIED_PIGLIN(Zombie::class.java),
    SKELETON(Skeleton::class.java),
    WITCH(Witch::class.java),
}

open class Entity(val type: EntityType, private val position: Location) {
    val world get() = position.world
    val location get() = position.clone()
    var velocity = Vector(0.0, 0.0, 0.0)
        get() = field.clone()
    var customName: String? = null
    var isCustomNameVisible = false
    /** Whether the entity is saved with its chunk when the chunk unloads, as it is by default. */
    var isPersistent = true

    /** True while the entity is in its world. */
    val isValid get() = this in world.entities

    fun remove() {
        world.entities.remove(this)
    }

    /** The other entities of this world within x, y and z blocks of this one along each axis. */
    fun getNearbyEntities(x: Double, y: Double, z: Double) = world.entities.filter {
        // Measures between positions only, where Bukkit tests bounding boxes grown by x, y and z.
        it !== this && abs(it.position.x - position.x) <= x && abs(it.position.y - position.y) <= y &&
            abs(it.position.z - position.z) <= z
    }
}

open class LivingEntity(type: EntityType, location: Location) : Entity(type, location) {
    /**
     * Starts false in this stub, unlike Bukkit, where a spawned mob has AI on.
     */
    var isAI = false
        @JvmName("assignAI") set

    fun setAI(ai: Boolean) {
        isAI = ai
    }
}

open class Mob(type: EntityType, location: Location) : LivingEntity(type, location) {
    var target: LivingEntity? = null
}

class Zombie(type: EntityType, location: Location) : Mob(type, location)

class Skeleton(type: EntityType, location: Location) : Mob(type, location)

class Witch(type: EntityType, location: Location) : Mob(type, location)

class Player(type: EntityType, location: Location) : LivingEntity(type, location) {
    /** Every message sent to the player, oldest first. */
    val messages = mutableListOf<String>()
    val eyeLocation get() = location.add(Vector(0.0, EYE_HEIGHT, 0.0))

    fun sendMessage(message: String) {
        messages.add(message)
    }

    private companion object {
        const val EYE_HEIGHT = 1.62
    }
}

class ThrownPotion(type: EntityType, location: Location) : Entity(type, location) {
    var item: ItemStack? = null
}

class DragonFireball(type: EntityType, location: Location) : Entity(type, location) {
    /** The entity that cast it, which it does not hit while leaving it. */
    var shooter: LivingEntity? = null
}
