// Stand-in for the Typewriter engine's entries (com.typewritermc.core.entries): an entry, a
// reference to one by its id, and a query over the entries of the page that is loaded.
package com.typewritermc.core.entries

import kotlin.reflect.KClass

interface Entry {
    val id: String
    val name: String
}

/** The entries of the loaded page; Query and Ref look here. */
var loadedEntries: List<Entry> = emptyList()

class Query<E : Entry>(private val type: KClass<E>) {
    fun find(): Sequence<E> = loadedEntries.asSequence().filterIsInstance(type.java)

    fun findWhere(predicate: (E) -> Boolean): Sequence<E> = find().filter(predicate)
}

class Ref<E : Entry>(val id: String, private val type: KClass<E>) {
    /** The loaded entry of this id and type, or null. */
    fun get(): E? = Query(type).find().firstOrNull { it.id == id }
}
