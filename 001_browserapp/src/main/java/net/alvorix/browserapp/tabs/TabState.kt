package net.alvorix.browserapp.tabs

/**
 * Immutable snapshot of a single tab. Pure data — no Android dependencies.
 *
 * [id] is assigned once at [TabStore.open] time and never changes; it is
 * the stable identity used for lookups, selection, session restore and closed-tab
 * undo, so two tabs that happen to share a URL stay distinguishable.
 */
data class TabState(
    val id: String,
    /** Capability profile of the tab. Governs history / bookmarks / wiping. */
    val kind: TabKind,
    val url: String = "",
    val title: String = "",
    val loading: Boolean = false,
    val progress: Int = 0,
    val canGoBack: Boolean = false,
    val canGoForward: Boolean = false,
    val desktopMode: Boolean = false,
    val trackingProtection: Boolean = true,
    val createdAtMs: Long = 0L,
) {
    /** True when the tab has a non-blank URL. */
    val hasPage: Boolean get() = url.isNotBlank()
}
