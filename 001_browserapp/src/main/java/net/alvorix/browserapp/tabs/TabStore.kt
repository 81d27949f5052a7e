package net.alvorix.browserapp.tabs

import java.util.UUID
import kotlin.collections.ArrayDeque

/**
 * Pure, framework-free tab model. No Android dependencies — fully unit-testable
 * on the local JVM.
 *
 * PRIVATE (Incognito) tabs are never restored: [restoreSession] drops them.
 */
class TabStore(
    /** Gate for TOR tabs. Must be set true before opening a TOR tab. */
    var torTransportReady: Boolean = false,
    private val idFactory: () -> String = { UUID.randomUUID().toString() },
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val _tabs = mutableListOf<TabState>()
    val tabs: List<TabState> get() = _tabs.toList() // copy — mutation via store methods only

    var selectedId: String? = null
        private set
    val selected: TabState? get() = _tabs.firstOrNull { it.id == selectedId }

    // LIFO closed-tab stack used by reopenClosed().
    private val closedStack = ArrayDeque<TabState>()

    /**
     * Opens a new tab and selects it. Returns null only when a TOR tab is
     * requested before [torTransportReady] is true.
     */
    fun open(kind: TabKind, url: String = ""): TabState? {
        // Checked before idFactory and clock run, so a refused TOR open consumes no id.
        if (kind == TabKind.TOR && !torTransportReady) return null
        val tab = TabState(id = idFactory(), kind = kind, url = url, createdAtMs = clock())
        _tabs.add(tab)
        selectedId = tab.id
        return tab
    }

    /**
     * Closes the tab with [id]: removes it and pushes it onto the closed-tab stack.
     * After removal, selection falls to the tab now at the same index (the one that
     * slid up), or the last remaining tab if the list is now shorter.
     * Returns the removed tab, or null if not found / already closed.
     */
    fun close(id: String): TabState? {
        val idx = _tabs.indexOfFirst { it.id == id }
        if (idx < 0) return null
        val closed = _tabs.removeAt(idx)
        closedStack.addLast(closed)
        if (selectedId == id) {
            selectedId = when {
                _tabs.isEmpty() -> null
                // idx was taken before removal, so it now points at the tab that followed the
                // closed one: closing b in [a, b, c] selects c.
                idx < _tabs.size -> _tabs[idx].id // sibling that slid up
                else -> _tabs.last().id
            }
        }
        return closed
    }

    /** Reopens the most recently closed tab (LIFO). Returns null if none or transport not ready (TOR). */
    fun reopenClosed(): TabState? {
        // A refused TOR tab stays on the stack, so it can be reopened once the transport is ready.
        val state = closedStack.lastOrNull() ?: return null
        if (state.kind == TabKind.TOR && !torTransportReady) return null
        closedStack.removeLast()
        // The reopened tab keeps its original id and createdAtMs; only loading and progress are
        // reset.
        return state.copy(loading = false, progress = 0).also { _tabs.add(it); selectedId = it.id }
    }
    val canReopenClosed: Boolean get() = closedStack.isNotEmpty()

    /** Selects an existing tab. No-op, returning false, if [id] is unknown. */
    fun select(id: String): Boolean {
        if (_tabs.none { it.id == id }) return false
        selectedId = id
        return true
    }

    /** Replaces the tab with the same id, if present. */
    fun update(id: String, transform: (TabState) -> TabState) {
        val idx = _tabs.indexOfFirst { it.id == id }
        if (idx >= 0) _tabs[idx] = transform(_tabs[idx])
    }

    /**
     * Replaces all current TOR tabs with the TOR tabs from [imported],
     * resetting loading/progress on each.
     */
    fun importTorTabs(imported: List<TabState>, selectedTorId: String?) {
        val tor = imported.filter { it.kind == TabKind.TOR }
        _tabs.removeAll { it.kind == TabKind.TOR }
        tor.forEach {
            // An imported TOR tab whose id matches a remaining non-TOR tab is skipped, keeping ids
            // unique in the list.
            if (_tabs.none { t -> t.id == it.id }) _tabs.add(it.copy(loading = false, progress = 0))
        }
        // The requested TOR selection applies only if that id is present; otherwise a selection
        // pointing at a removed tab falls back to the last tab, or null when none remain.
        if (selectedTorId != null && _tabs.any { it.id == selectedTorId }) selectedId = selectedTorId
        else if (selectedId != null && _tabs.none { it.id == selectedId }) {
            selectedId = _tabs.lastOrNull()?.id
        }
    }

    /** Replace the NORMAL/TOR list from a restored session. NEVER restore PRIVATE tabs.
     *  Stable ids -> selection restores by id; duplicate ids are dropped. Empty -> empty. */
    fun restoreSession(restored: List<TabState>, restoredSelectedId: String?) {
        // distinctBy keeps the first occurrence of each id.
        val kept = restored.filter { it.kind != TabKind.PRIVATE }
            .distinctBy { it.id }
            .map { it.copy(loading = false, progress = 0) }
        _tabs.clear(); _tabs.addAll(kept)
        // Tabs closed before the restore are discarded, so reopenClosed() cannot add them back.
        closedStack.clear()
        selectedId = when {
            restoredSelectedId != null && kept.any { it.id == restoredSelectedId } -> restoredSelectedId
            else -> kept.lastOrNull()?.id
        }
    }

    /**
     * Closes every ephemeral tab (see [PrivacyRules.isEphemeral]), keeps them off the
     * closed-tab stack and returns the closed tabs.
     */
    fun closeAllEphemeral(): List<TabState> {
        val closing = _tabs.filter { PrivacyRules.isEphemeral(it.kind) }
        closing.forEach { close(it.id) }
        // close() pushed each of these onto the closed-tab stack; removing them here keeps
        // reopenClosed() from ever bringing an ephemeral tab back.
        closedStack.removeAll(closing.toSet())
        return closing
    }
}
