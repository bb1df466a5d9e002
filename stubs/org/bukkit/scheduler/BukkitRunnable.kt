// Stand-in for Bukkit's BukkitRunnable (org.bukkit.scheduler): a timer on the running server's
// scheduler, first run after `delay` ticks, then every `period` ticks until cancelled.
package org.bukkit.scheduler

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
    var isCancelled = false
        private set
    internal var nextRun = 0L
    internal var period = 1L

    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long): BukkitRunnable {
        val server = Bukkit.server
        nextRun = server.currentTick + delay
        this.period = period
        server.schedule(this)
        return this
    }

    fun cancel() {
        // Never throws here, unlike Bukkit, which throws for an unscheduled task.
        isCancelled = true
    }
}
