package net.alvorix.browserapp.tabs

import java.net.URI
import java.net.URLEncoder

/** Pure URL / search / scheme logic — unit-testable without CEF or Android. */
object UrlLogic {

    private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

    private val HOSTISH = Regex("^[^\\s]+\\.[^\\s]+$")

    /**
     * Bare-host detection. Loose host regex — allow IPs, onion, localhost, dotted names.
     */
    @JvmStatic
    fun resolveInput(raw: String, searchTemplate: String): NavTarget {
        val input = raw.trim()
        if (input.isEmpty()) return NavTarget.None

        // SCHEME check first — a recognized web scheme (http/about/https) is returned as-is; any other
        // scheme-like prefix (e.g. "localhost:8080") falls through to the bare-host check.
        if (SCHEME.containsMatchIn(input)) {
            val scheme = input.substringBefore(':').lowercase()
            if (scheme == "http" || scheme == "about" || scheme == "https") return NavTarget.Url(input)
        }

        // Bare host — no spaces, host-shaped, optional numeric port — prefix https://.
        val noSpaces = !input.contains(' ')
        if (noSpaces) {
            // The host is cut at the first '/', '?' or '#', then at ':'. For
            // "example.com:8080/a?q", hostWithPort is "example.com:8080", host is "example.com"
            // and the port "8080" is accepted.
            val hostWithPort = input.substringBefore('/').substringBefore('?').substringBefore('#')
            val host = hostWithPort.substringBefore(':')
            // A bare trailing colon such as "example.com:" fails here and becomes a search.
            val portValid = hostWithPort.contains(':').not() ||
                hostWithPort.substringAfter(':').let { it.isNotEmpty() && it.all(Char::isDigit) }
            // HOSTISH needs a dot, so "localhost" must be allowed by name.
            val hostLike = host.matches(HOSTISH) || host == "localhost"
            if (portValid && hostLike) return NavTarget.Url("https://$input")
        }

        // Fallback — search.
        return NavTarget.Search(input)
    }

    /** Search URL template `%s` substitution with UTF-8 URL-encoding (conservative). */
    @JvmStatic
    fun searchUrl(template: String, query: String): String {
        val enc = URLEncoder.encode(query, "UTF-8")
        // Every "%s" is replaced, and a template without one is returned unchanged. URLEncoder
        // turns spaces into '+'.
        return template.replace("%s", enc)
    }

    @JvmStatic
    fun classify(url: String): SchemeClass {
        val u = url.trim().lowercase()
        if (u.isEmpty()) return SchemeClass.NONE
        if (u.startsWith("about:") || u.startsWith("data:text/html")) return SchemeClass.INTERNAL
        if (u.startsWith("https://") || u.startsWith("wss://")) return SchemeClass.SECURE
        // Only the host itself counts as loopback, so "http://localhost.example.com" stays INSECURE.
        if (u.startsWith("http://") && hostOf(u).let { it == "localhost" || it == "127.0.0.1" } ||
            u.startsWith("file://") || u.startsWith("content://")
        ) return SchemeClass.LOCAL
        if (u.startsWith("http://") || u.startsWith("ws://")) return SchemeClass.INSECURE
        return SchemeClass.NONE
    }

    /**
     * Unparsable input, and URIs with no host such as opaque ones, yield "".
     */
    fun hostOf(url: String): String = runCatching { URI(url).host ?: "" }.getOrDefault("")

    fun isOnion(url: String): Boolean {
        val h = hostOf(url.trim())
        return h.equals("onion", ignoreCase = true) || h.lowercase().endsWith(".onion")
    }
}
