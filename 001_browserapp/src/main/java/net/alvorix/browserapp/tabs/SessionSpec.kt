package net.alvorix.browserapp.tabs

/** Session settings for a tab: private mode, context id and optional Tor proxy. */
data class SessionSpec(
    val usePrivateMode: Boolean,
    val contextId: String,
    val torProxy: TorProxy? = null,
)
