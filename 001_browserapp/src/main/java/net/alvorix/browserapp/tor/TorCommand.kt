package net.alvorix.browserapp.tor

/** One parent-issued browser command. */
data class TorCommand(
    val seq: Long,
    val type: Type,
    /** Addressed tab; may be empty for [Type.RAISE]. */
    val tabId: String,
    val url: String = "",
) {
    /**
     * Constants travel by name; a receiver lacking a name drops that command.
     */
    enum class Type {
        LOAD_URL, RELOAD, BACK, FORWARD, STOP,
        ZOOM_IN, ZOOM_OUT, ZOOM_RESET,
        FOCUS_TAB,
        RAISE,
    }
}
