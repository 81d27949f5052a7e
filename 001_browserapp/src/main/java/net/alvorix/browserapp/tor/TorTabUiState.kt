package net.alvorix.browserapp.tor

/**
 * Per-tab Tor UI state.
 */
data class TorTabUiState(
    var error: String? = null,
    var findOpen: Boolean = false,
    var findQuery: String = "",
    var zoomLevel: Double = 0.0,

    /**
     * Per-tab protection override; null when none is set.
     */
    var protectionOverride: Boolean? = null,
)
