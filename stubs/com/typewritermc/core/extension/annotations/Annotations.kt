// Stand-in for the Typewriter engine's annotations (com.typewritermc.core.extension.annotations).
package com.typewritermc.core.extension.annotations

import kotlin.reflect.KClass

/** Names an entry class for the editor. */
@Target(AnnotationTarget.CLASS)
annotation class Entry(val name: String, val description: String, val color: String, val icon: String)

/** Marks a function that the engine calls with each server event of its first parameter's type. */
@Target(AnnotationTarget.FUNCTION)
annotation class EntryListener(val entry: KClass<out com.typewritermc.core.entries.Entry>)
