package net.alvorix.browserapp.engine

/** A browser shortcut the engine caught while the page had focus (see [CefHostEvents.onShortcut]). */
enum class ShortcutAction {
    NEW_TAB,
    CLOSE_TAB,
    REOPEN_CLOSED,
    FOCUS_ADDRESS,
    RELOAD,
    FIND,
    NEXT_TAB,
    ZOOM_IN,
    ZOOM_OUT,
    ZOOM_RESET,
}
