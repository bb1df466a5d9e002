// Stand-in for Bukkit's JavaPlugin (org.bukkit.plugin.java): what a plug-in hands the scheduler.
package org.bukkit.plugin.java

open class JavaPlugin
