package net.alvorix.browserapp.desktop

/** Estado de UI por pestaña. */
data class TabUiState(
    var error: String? = null,
    var findOpen: Boolean = false,
    var findQuery: String = "",
    var zoomLevel: Double = 0.0,
    /** Override explícito de protección para la pestaña; null = sin override. */
    var protectionOverride: Boolean? = null,
)
