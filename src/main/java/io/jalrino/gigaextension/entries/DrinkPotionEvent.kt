package io.jalrino.gigaextension.entries

import com.typewritermc.core.entries.Query
import com.typewritermc.core.extension.annotations.EntryListener
import com.typewritermc.core.interaction.context
import com.typewritermc.engine.paper.entry.triggerAllFor
import org.bukkit.Material
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.inventory.meta.PotionMeta

@EntryListener(DrinkPotionEventEntry::class)
fun onPotionDrank(event: PlayerItemConsumeEvent, query: Query<DrinkPotionEventEntry>) {
    val consumedItem = event.item
    // Anything other than a plain potion with potion meta is ignored, so splash and lingering
    // potions never count.
    if (consumedItem.type != Material.POTION || consumedItem.itemMeta !is PotionMeta) {
        return
    }

    val consumedMeta = consumedItem.itemMeta as PotionMeta

    query.find().forEach { entry ->
        val expectedItemStack = entry.potion.build(event.player)
        // An entry whose item does not build into a potion is skipped. The other entries are still
        // checked.
        if (expectedItemStack.type != Material.POTION || expectedItemStack.itemMeta !is PotionMeta) {
            return@forEach
        }

        val expectedMeta = expectedItemStack.itemMeta as PotionMeta

        if (isPotionMatching(consumedMeta, expectedMeta)) {
            // Every matching entry fires, so two entries that both accept one potion both trigger.
            triggerAllFor(entry, event.player, context())
        }
    }
}

/**
 * The base potions must be the same, so a water bottle or another standard potion never matches.
 * Names are compared only when both potions have one, so an unnamed expected potion matches any
 * name. Effects are compared whenever either side has custom effects, which means a potion with
 * effects never matches one without.
 */
fun isPotionMatching(consumedMeta: PotionMeta, expectedMeta: PotionMeta): Boolean {
    // Check base potion type
    if (consumedMeta.basePotionType != expectedMeta.basePotionType) {
        return false
    }
    // Check display name if present in both
    if (consumedMeta.hasDisplayName() && expectedMeta.hasDisplayName()) {
        if (consumedMeta.displayName != expectedMeta.displayName) {
            return false
        }
    }
    // Check custom effects if present in either
    if (consumedMeta.hasCustomEffects() || expectedMeta.hasCustomEffects()) {
        // This list comparison is sensitive to order, so the same effects in a different order do
        // not match.
        if (consumedMeta.customEffects != expectedMeta.customEffects) {
            return false
        }
    }
    return true
}
