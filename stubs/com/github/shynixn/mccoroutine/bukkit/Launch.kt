// Stand-in for MCCoroutine's launch (com.github.shynixn.mccoroutine.bukkit): runs the block through
// kotlinx-coroutines on the running server's main thread, at once when called there, else at the
// next tick.
package com.github.shynixn.mccoroutine.bukkit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import kotlin.coroutines.CoroutineContext

private object MainThread : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext) = Thread.currentThread() !== Bukkit.server.mainThread

    override fun dispatch(context: CoroutineContext, block: Runnable) = Bukkit.server.runTask(block)
}

fun JavaPlugin.launch(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(MainThread).launch(block = block)
