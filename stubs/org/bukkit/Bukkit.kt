// Stand-in for the Bukkit/Paper server API (org.bukkit), which no registry here serves: the server
// that the example and the tests start, with its event dispatch, its tick-by-tick scheduler and a
// single main thread. Written from what the extension calls; not the real server.
package org.bukkit

import org.bukkit.event.Event
import org.bukkit.scheduler.BukkitRunnable
import java.util.concurrent.ConcurrentLinkedQueue

object Bukkit {
    /** The running server; a host starts a new one by assigning it. */
    var server = Server()
}

class Server {
    /** The thread that made the server; events and ticks run on it. */
    val mainThread: Thread = Thread.currentThread()
    var currentTick = 0L
        private set
    private val handlers = mutableMapOf<Class<*>, MutableList<(Event) -> Unit>>()
    private val pending = ConcurrentLinkedQueue<Runnable>()
    private val scheduled = mutableListOf<BukkitRunnable>()

    /** The timers still scheduled. */
    val timers: List<BukkitRunnable> get() = scheduled.toList()

    fun registerEvent(type: Class<out Event>, handler: (Event) -> Unit) {
        handlers.getOrPut(type) { mutableListOf() }.add(handler)
    }

    /** Hands the event to every handler registered for its class. */
    fun callEvent(event: Event) {
        handlers[event.javaClass].orEmpty().forEach { it(event) }
    }

    /** Runs the task on the main thread at the next tick. */
    fun runTask(task: Runnable) {
        pending.add(task)
    }

    fun schedule(timer: BukkitRunnable) {
        scheduled.add(timer)
    }

    /** Advances the server by the given number of ticks, running what falls due in each. */
    fun tick(count: Int = 1) = repeat(count) {
        currentTick++
        generateSequence { pending.poll() }.forEach { it.run() }
        for (timer in scheduled.toList()) {
            if (timer.isCancelled || timer.nextRun > currentTick) continue
            timer.nextRun += timer.period
            timer.run()
        }
        scheduled.removeAll { it.isCancelled }
    }
}
