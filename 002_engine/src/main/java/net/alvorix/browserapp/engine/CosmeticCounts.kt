package net.alvorix.browserapp.engine

/**
 * Per-tab cosmetic-blocking counter.
 * [set] sets the tab's count to the engine-reported cumulative per-document
 * total (rather than summing), and [reset] returns the tab to neutral.
 */
class CosmeticCounts {
    private val byTab = mutableMapOf<String, Int>()

    /**
     * Store the engine-reported cumulative hidden-element total for [tabId]
     * as an absolute value (non-positive = drop).
     */
    fun set(tabId: String, count: Int) {
        // Zero or a negative count clears the entry, so the map only ever holds positive counts
        // and forTab reports 0 for cleared tabs.
        if (count <= 0) byTab.remove(tabId) else byTab[tabId] = count
    }

    fun reset(tabId: String) {
        byTab.remove(tabId)
    }
    fun forTab(tabId: String): Int = byTab[tabId] ?: 0
    fun forgetTab(tabId: String) { byTab.remove(tabId) }
}
