package net.alvorix.browserapp.ui

/** Action a Tor space's toolbar/overflow takes for a [ToolbarDestination]. */
enum class TorToolbarAction {
    /** Opens Favorites inside the Tor space. */
    OPEN_FAVORITES_IN_SPACE,

    /** Opens Settings in the main window. */
    OPEN_SETTINGS_IN_MAIN,

    /** Opens About in the main window. */
    OPEN_ABOUT_IN_MAIN,
}
