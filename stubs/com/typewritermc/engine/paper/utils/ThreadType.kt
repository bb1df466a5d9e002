// Stand-in for the Typewriter engine's ThreadType (com.typewritermc.engine.paper.utils).
package com.typewritermc.engine.paper.utils

import com.github.shynixn.mccoroutine.bukkit.launch
import com.typewritermc.engine.paper.plugin
import kotlinx.coroutines.CoroutineScope

enum class ThreadType {
    /** The server's main thread. */
    SYNC;

    fun launch(block: suspend CoroutineScope.() -> Unit) = plugin.launch(block)
}
