package net.alvorix.browserapp.tabs

/**
 * Per-tab count of blocked requests, bucketed by the anti-tracking category id
 * (kept as an Int so this file stays free of Android imports).
 * No Android dependencies — fully unit-testable.
 */
class ShieldCounts {
    private val byTab = mutableMapOf<String, MutableMap<Int, Int>>()

    fun onBlocked(tabId: String, antiTrackingCategory: Int) {
        val m = byTab.getOrPut(tabId) { mutableMapOf() }
        // A missing tab or category starts at zero, so the first block records 1.
        m[antiTrackingCategory] = (m[antiTrackingCategory] ?: 0) + 1
    }

    fun totalFor(tabId: String): Int = byTab[tabId]?.values?.sum() ?: 0

    /**
     * toMap returns a copy, so later blocks never change a map already handed out.
     */
    fun categoriesFor(tabId: String): Map<Int, Int> = byTab[tabId]?.toMap() ?: emptyMap()

    fun reset(tabId: String) {
        byTab.remove(tabId)
    }

    /** Cleanup when a tab is closed. */
    fun forgetTab(tabId: String) {
        byTab.remove(tabId)
    }
}
