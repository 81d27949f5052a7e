package net.alvorix.browserapp.data

import net.alvorix.browserapp.tabs.TabState

/** What the app shows on launch: the tabs to restore and which was selected. */
data class PersistedSession(val tabs: List<TabState>, val selectedId: String?) {
    companion object {
        /**
         * Shared value for no tabs and no selection, returned when nothing can be restored.
         */
        val EMPTY = PersistedSession(emptyList(), null)
    }
}
