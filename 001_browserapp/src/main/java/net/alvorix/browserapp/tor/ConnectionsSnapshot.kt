package net.alvorix.browserapp.tor

/** Connections view model: the current circuits and streams. */
data class ConnectionsSnapshot(val circuits: List<CircuitView>, val streams: List<StreamView>) {
    /**
     * Shared empty value for when no circuits or streams are known.
     */
    companion object { @JvmField val EMPTY = ConnectionsSnapshot(emptyList(), emptyList()) }
}
