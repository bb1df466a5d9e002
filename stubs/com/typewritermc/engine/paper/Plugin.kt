// Stand-in for the Typewriter engine's plug-in (com.typewritermc.engine.paper): the host's loading
// of an extension. It loads a page of entries and registers each listener function that the
// extension's metadata (META-INF/entry-listeners) names by its @EntryListener annotation on the
// running server's events.
package com.typewritermc.engine.paper

import com.typewritermc.core.entries.Entry
import com.typewritermc.core.entries.Query
import com.typewritermc.core.entries.loadedEntries
import com.typewritermc.core.extension.annotations.EntryListener
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.plugin.java.JavaPlugin

val plugin = JavaPlugin()

fun loadExtension(page: List<Entry>) {
    loadedEntries = page
    val loader = Thread.currentThread().contextClassLoader
    loader.getResources("META-INF/entry-listeners").toList()
        .flatMap { it.readText().lines().filter(String::isNotBlank) }
        .flatMap { Class.forName(it.trim(), true, loader).methods.toList() }
        .forEach { method ->
            val listener = method.getAnnotation(EntryListener::class.java) ?: return@forEach
            @Suppress("UNCHECKED_CAST")
            Bukkit.server.registerEvent(method.parameterTypes[0] as Class<out Event>) { event ->
                method.invoke(null, event, Query(listener.entry))
            }
        }
}
