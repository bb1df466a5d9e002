// Stand-in for the Typewriter engine's interaction context (com.typewritermc.core.interaction):
// what an event hands on to the actions it triggers.
package com.typewritermc.core.interaction

class InteractionContext

fun context() = InteractionContext()
