/*
 * Holds one pending CEF authentication request and the callback that answers it.
 */
package net.alvorix.browserapp.desktop

import org.cef.callback.CefAuthCallback

/**
 * Only host and callback are public; tabId and realm stay private.
 */
data class AuthRequest(
    private val tabId: String,
    val host: String,
    private val realm: String,
    val callback: CefAuthCallback,
)
