// Stand-in for Bukkit's Event (org.bukkit.event): what the server hands to its listeners.
package org.bukkit.event

/**
 * Unlike Bukkit's Event, this one declares no getHandlers.
 */
abstract class Event
