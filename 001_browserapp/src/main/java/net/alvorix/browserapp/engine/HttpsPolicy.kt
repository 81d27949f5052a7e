package net.alvorix.browserapp.engine

import net.alvorix.browserapp.tabs.UrlLogic

/**
 * HTTPS-first: decides whether an http:// navigation should be upgraded and
 * rewrites the URL.
 *
 * Onion services and loopback targets (`localhost`, `127.0.0.0/8`, `::1`)
 * are never upgraded.
 */
object HttpsPolicy {

    /** Returns the upgraded https:// URL, or null when no upgrade applies. */
    fun upgradedUrl(url: String): String? {
        if (!url.startsWith("http://")) return null
        val host = UrlLogic.hostOf(url)
        if (host.isEmpty()) return null
        val h = host.lowercase()
        val loopback = h == "localhost" || h.endsWith(".localhost") || h == "::1" || h == "[::1]" || h.startsWith("127.") && h.isIpv4InRange()
        if (loopback) return null
        if (UrlLogic.isOnion(url)) return null
        return "https://" + url.removePrefix("http://")
    }

    private fun String.isIpv4InRange(): Boolean {
        val parts = split(".")
        if (parts.size != 4) return false
        return parts.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }
    }
}
