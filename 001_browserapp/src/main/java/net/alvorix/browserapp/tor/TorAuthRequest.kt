package net.alvorix.browserapp.tor

import org.cef.callback.CefAuthCallback

/**
 * One intercepted auth prompt awaiting a decision: the tab it came from, its origin
 * ([host] + [realm]), and the [callback] that answers it.
 */
data class TorAuthRequest(
    val tabId: String,
    val host: String,
    val realm: String,
    val callback: CefAuthCallback,
)
