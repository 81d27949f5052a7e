package net.alvorix.browserapp.tor

import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState

/**
 * Reconciles the parent's persisted Tor tabs with a live session snapshot, as a pure function
 * (no `Context`, no files, no flags).
 *
 * Previously-persisted Tor tabs are not re-imported blindly: existing tabs are only updated,
 * Tor tabs present only in the live snapshot are appended, and ids in [tombstones] are not
 * appended.
 */
object TorSessionSync {

    data class MergeResult(val tabs: List<TabState>, val selectedTorId: String?)

    @JvmStatic
    fun mergeLive(
        parentTorTabs: List<TabState>,
        liveTabs: List<TabState>,
        liveSelectedId: String?,
        tombstones: Set<String>,
        syncSelection: Boolean,
    ): MergeResult {
        /**
         * Only TOR-kind live tabs can update or be appended. If two live tabs share an id, the
         * later one supplies the url and title.
         */
        val liveById = liveTabs.filter { it.kind == TabKind.TOR }.associateBy { it.id }
        val out = mutableListOf<TabState>()
        val outIds = mutableSetOf<String>()

        // 1. Parent's existing tabs first, in order — take the live url/title where present.
        for (t in parentTorTabs) {
            outIds += t.id
            val live = liveById[t.id]
            // Only url and title come from the live tab; the parent's other fields stay as they
            // are.
            out += if (live != null) t.copy(url = live.url, title = live.title) else t
        }
        // 2. Append live Tor tabs the parent doesn't have, minus tombstoned ones.
        for (l in liveTabs) {
            // Tombstones only block appending, so a tombstoned id already held by the parent is
            // kept. Checking outIds also stops a repeated live id from being added twice.
            if (l.kind != TabKind.TOR || l.id in outIds || l.id in tombstones) continue
            out += l
            outIds += l.id
        }
        // 3. Selection: take the live one only if selection syncs and it is still present, else drop it.
        val selected = liveSelectedId
            .takeIf { syncSelection && it != null && out.any { t -> t.id == it } }
        /**
         * Null whenever syncSelection is false, even if the live selection is still present.
         */
        return MergeResult(out, selected)
    }

    /**
     * Ids of child tabs that are neither in the session set nor in [childCreated].
     */
    @JvmStatic
    fun tabsToCloseInChild(
        childTabs: List<TabState>,
        sessionTabs: List<TabState>,
        childCreated: Set<String>,
    ): List<String> {
        val sessionIds = sessionTabs.map { it.id }.toSet()
        // Tabs the child created survive even when they are absent from the session set.
        return childTabs.filter { it.id !in sessionIds && it.id !in childCreated }.map { it.id }
    }
}
