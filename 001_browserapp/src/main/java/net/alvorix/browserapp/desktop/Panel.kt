package net.alvorix.browserapp.desktop

/** The desktop side panels; [NONE] means no panel is open. */
enum class Panel {
    /**
     * Declaration order sets ordinal() and entries order.
     */
    NONE,
    FAVORITES,
    HISTORY,
    DOWNLOADS,
    SETTINGS,
    ABOUT,
    SHIELDS,
    TOR,
    CONNECTIONS,
}
