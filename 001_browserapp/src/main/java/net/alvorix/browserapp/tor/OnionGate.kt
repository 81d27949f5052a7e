package net.alvorix.browserapp.tor

import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.UrlLogic

/**
 * Routes .onion URLs opened outside Tor tabs through Tor.
 */
object OnionGate {

    enum class Decision {
        ALLOW,
        ROUTE_TO_TOR
    }

    /**
     * @param kind Kind of the tab the URL is opened in.
     * @param url URL string.
     * @return ALLOW if not onion OR kind==TabKind.TOR; else ROUTE_TO_TOR.
     *         Hostless / unparseable URLs are never onion.
     */
    fun decide(kind: TabKind, url: String): Decision {
        // Tor tabs allow every URL without inspecting it, so onion checks only apply to other tab
        // kinds.
        if (kind == TabKind.TOR) return Decision.ALLOW
        return if (UrlLogic.isOnion(url)) Decision.ROUTE_TO_TOR else Decision.ALLOW
    }
}
