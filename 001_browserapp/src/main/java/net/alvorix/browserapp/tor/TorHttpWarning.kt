package net.alvorix.browserapp.tor

import net.alvorix.browserapp.tabs.SchemeClass
import net.alvorix.browserapp.tabs.UrlLogic

/**
 * Tor-specific transport messaging for plain HTTP URLs.
 */
object TorHttpWarning {

    enum class Warning {
        /** No additional messaging. */
        NONE,

        /** A clearnet plain `http://` URL. */
        CLEARNET_HTTP_UNENCRYPTED,

        /** A `.onion` plain `http://` URL. */
        ONION_TRANSPORT_ENCRYPTED,
    }

    /**
     * Computes the Tor-specific warning for [url]. Only an insecure (plain
     * `http://`) URL produces a warning; everything else is [Warning.NONE].
     */
    fun forUrl(url: String): Warning {
        // Only plain-http URLs get a warning. Every other scheme class returns NONE.
        if (UrlLogic.classify(url) != SchemeClass.INSECURE) return Warning.NONE
        // Tor encrypts onion service traffic end to end even over http, so onion URLs get a
        // separate message from clearnet http.
        return if (UrlLogic.isOnion(url)) {
            Warning.ONION_TRANSPORT_ENCRYPTED
        } else {
            Warning.CLEARNET_HTTP_UNENCRYPTED
        }
    }
}
