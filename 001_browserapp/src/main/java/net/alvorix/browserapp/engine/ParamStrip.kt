/*
 * Removes tracking parameters from an http(s) URL's query: built-in names and any utm_ prefix
 * always go, plus removeparam directives that match the host, given either as literal names or as
 * /regex/ patterns tested against the whole name=value pair. strip returns null whenever the URL
 * stays unchanged, including for onion, loopback and private-network hosts, so callers act only on
 * a non-null result.
 */
package net.alvorix.browserapp.engine

import net.alvorix.browserapp.tabs.UrlLogic

/**
 * Query-param stripping — universal tracking params plus removeparam
 * directives from the filter rules.
 */
object ParamStrip {

    private val BUILT_IN = setOf(
        "fbclid", "gclid", "dclid", "gbraid", "wbraid", "msclkid", "twclid",
        "ttclid", "igshid", "li_fat_id", "mc_cid", "mc_eid", "y_mclid", "yclid",
        "rb_clickid", "s_cid", "vero_id", "wickedid", "zanpid",
    )

    /**
     * Returns [url] minus tracking params, or null when nothing had to go.
     * Built-in universals plus the applicable removeparam directives apply.
     */
    fun strip(
        url: String,
        directives: List<Pair<String, String>> = FilterRules.removeParamDirectives,
    ): String? {
        val lower = url.lowercase()
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) return null
        val host = UrlLogic.hostOf(url)
        if (host.isEmpty() || host.endsWith(".onion")) return null
        // Private and loopback hosts are left untouched.
        val h = host.trim().trim('[', ']').lowercase()
        if (isPrivateHost(h)) return null
        val q = url.indexOf('?')
        if (q < 0) return null
        val fragIdx = url.indexOf('#', q)
        val queryEnd = if (fragIdx >= 0) fragIdx else url.length
        val query = url.substring(q + 1, queryEnd)
        if (query.isEmpty()) return null
        // Per-domain directives apply to the host and its subdomains.
        val applicable = directives
            .filter { (domain, _) -> domain == "*" || host == domain || host.endsWith(".$domain") }
        // Only values wrapped in slashes with something between them become regexes; one that
        // fails to compile, such as "/[/", is dropped without error.
        val regexes = applicable.mapNotNull { (_, v) ->
            if (v.length > 2 && v.startsWith("/") && v.endsWith("/")) {
                runCatching { v.substring(1, v.length - 1).toRegex() }.getOrNull()
            } else null
        }
        // Values starting with a slash never count as literal names, even ones that did not
        // compile as regexes.
        val names = applicable.mapNotNull { (_, v) -> v.takeIf { !it.startsWith("/") }?.lowercase() }.toSet()
        val kept = ArrayList<String>()
        var dropped = false
        // Example: "?a=1&utm_source=x#top" keeps "a=1" and rebuilds the URL as "...?a=1#top"; if
        // every pair is dropped, the '?' is omitted too.
        for (pair in query.split('&')) {
            // A pair without '=' is its own name; lowercasing makes name matching
            // case-insensitive.
            val name = pair.substringBefore('=').lowercase()
            val strip = name in BUILT_IN || name.startsWith("utm_") ||
                name in names || regexes.any { it.containsMatchIn(pair) }
            if (strip) dropped = true else kept.add(pair)
        }
        if (!dropped) return null
        return buildString {
            append(url, 0, q)
            if (kept.isNotEmpty()) append('?').append(kept.joinToString("&"))
            if (fragIdx >= 0) append(url, fragIdx, url.length)
        }
    }

    /**
     * The host must already be lowercased and unbracketed; IPv6 covers ::1 plus the fe80::/10 and
     * fc00::/7 prefixes.
     */
    private fun isPrivateHost(h: String): Boolean {
        if (h == "localhost" || h.endsWith(".localhost")) return true
        if (':' in h) return h == "::1" || h.startsWith("fe8") || h.startsWith("fe9") ||
            h.startsWith("fea") || h.startsWith("feb") || h.startsWith("fc") || h.startsWith("fd")
        val parts = h.split('.')
        if (parts.size != 4) return false
        // A non-numeric part makes the whole function return false.
        val o = parts.map { it.toIntOrNull() ?: return false }
        if (o.any { it !in 0..255 }) return false
        return when {
            o[0] == 127 || o[0] == 10 || o[0] == 0 -> true
            o[0] == 192 && o[1] == 168 -> true
            o[0] == 172 && o[1] in 16..31 -> true
            o[0] == 169 && o[1] == 254 -> true
            else -> false
        }
    }
}
