package net.alvorix.browserapp.tabs

/**
 * Mode -> session context isolation. The context strings are built from the kind.
 */
object SessionContexts {
    const val NORMAL_CONTEXT = "sentinel-normal"
    const val TOR_CONTEXT = "sentinel-tor"

    /**
     * torProxy is read only for TOR; NORMAL and PRIVATE specs never carry a proxy.
     */
    fun specFor(kind: TabKind, tabId: String, torProxy: TorProxy? = null): SessionSpec = when (kind) {
        TabKind.NORMAL -> SessionSpec(usePrivateMode = false, contextId = NORMAL_CONTEXT)
        // The tab id keeps each private tab isolated, e.g. tab "7" gets "sentinel-private-7".
        TabKind.PRIVATE -> SessionSpec(usePrivateMode = true, contextId = "sentinel-private-$tabId")
        // Every Tor tab shares one context, so it is never deleted per tab.
        TabKind.TOR -> SessionSpec(usePrivateMode = true, contextId = TOR_CONTEXT, torProxy = torProxy)
    }

    /** Private and Tor tabs are wiped on close. */
    fun wipeOnClose(kind: TabKind): Boolean = kind != TabKind.NORMAL

    /** Only a per-tab context (`sentinel-private-<id>`) needs deleting on close.
     *  This excludes Tor: `TOR_CONTEXT` is shared by all Tor tabs. */
    fun wipeContextOnClose(kind: TabKind): Boolean = kind == TabKind.PRIVATE
}
