package net.alvorix.browserapp.tor

/**
 * Parsing helpers for Tor control-port replies about circuits, streams and relays.
 */
object TorConnectionsParsing {

    /** Parse a comma-separated relay path (`$FP[~nick],$Fp2[~nick2],...`) into ordered [RelayView]s. */
    fun parsePath(token: String): List<RelayView> {
        if (token.isBlank()) return emptyList()
        return token.split(',').mapNotNull { raw ->
            val part = raw.trim().removePrefix("$")
            if (part.isEmpty()) return@mapNotNull null
            // Either '~' or '=' may separate fingerprint from nickname, and the first one found
            // wins, so "$AB..~x=y" keeps "x=y" as the nickname.
            val sep = part.indexOfAny(charArrayOf('~', '='))
            val fingerprint: String
            val nickname: String?
            if (sep >= 0) {
                fingerprint = part.substring(0, sep)
                nickname = part.substring(sep + 1).takeIf { it.isNotBlank() }
            } else {
                fingerprint = part
                nickname = null
            }
            // Entries whose fingerprint is not exactly 40 hex digits are dropped silently. The
            // rest of the path is kept.
            if (!isFingerprint(fingerprint)) return@mapNotNull null
            // Upper-casing makes the same relay compare equal whether the reply used upper or
            // lower hex.
            RelayView(fingerprint = fingerprint.uppercase(), nickname = nickname, ip = null, country = null)
        }
    }

    private fun isFingerprint(s: String): Boolean =
        s.length == 40 && s.all { it in '0'..'9' || it in 'A'..'F' || it in 'a'..'f' }

    /**
     * Parse a stream-status reply: one [StreamView] per line with at least four whitespace-separated tokens,
     * built from the first four tokens in order.
     */
    fun parseStreamStatus(reply: String?): List<StreamView> {
        if (reply.isNullOrBlank()) return emptyList()
        return buildList {
            reply.lineSequence().forEach { line ->
                val trimmed = line.trim()
                if (trimmed.isEmpty()) return@forEach
                val tokens = trimmed.split(Regex("\\s+"))
                // Tokens beyond the fourth are ignored, and lines with fewer than four are
                // skipped.
                if (tokens.size >= 4) add(StreamView(tokens[0], tokens[1], tokens[2], tokens[3]))
            }
        }
    }

    /** Parse a network-status entry → the relay's OR address IP (field 6 of the `r` line), or null. */
    fun parseOrAddressFromNs(reply: String?): String? {
        if (reply.isNullOrBlank()) return null
        // `r <nick> <id> <digest> <date> <time> <ip> <orPort> <dirPort>` → tokens: r(0) nick(1) id(2)
        // digest(3) date(4) time(5) ip(6) orPort(7) dirPort(8). IP is index 6, orPort index 7.
        reply.lineSequence().forEach { line ->
            val trimmed = line.trim()
            if (trimmed.startsWith("r ")) {
                val tokens = trimmed.split(Regex("\\s+"))
                // Only the first "r " line is examined. If it is too short, the result is null
                // without scanning further lines.
                if (tokens.size < 8) return null
                return ipPart(tokens[6])
            }
        }
        return null
    }

    /** Parse a relay descriptor → the IP of its first `or-address` entry, or null. */
    fun parseOrAddressFromDesc(reply: String?): String? {
        if (reply.isNullOrBlank()) return null
        reply.lineSequence().forEach { line ->
            val trimmed = line.trim()
            if (trimmed.startsWith("or-address ")) {
                // Only the first or-address line is used, even when a relay lists several.
                return ipPart(trimmed.removePrefix("or-address ").trim())
            }
        }
        return null
    }

    /** Parse a country reply → a two-letter upper-case code, or null. */
    fun parseCountry(reply: String?): String? {
        val code = reply?.trim()?.uppercase() ?: return null
        // For example, " us\n" becomes "US", while "??" or "USA" become null.
        return code.takeIf { it.length == 2 && it.all { c -> c in 'A'..'Z' } }
    }

    /**
     * Extract the IP from an address token (`ip:orport` IPv4, or `[ip]:orport` IPv6).
     *
     *  - bracketed IPv6 (`[2001:db8::1]:9001`) → the content between `[` and `]`.
     *  - exactly one colon (`127.0.0.1:9050`) → the part before `:`.
     *  - anything else (no colon, or an unbracketed IPv6 literal) → the token as is.
     */
    private fun ipPart(addressToken: String): String? {
        val t = addressToken.trim()
        if (t.isEmpty()) return null
        val ip = when {
            // Bracketed IPv6 (`[host]:port`) — host is everything between the brackets.
            t.startsWith("[") -> t.substringAfter('[').substringBefore(']')
            // IPv4:port — strip the port.
            t.count { it == ':' } == 1 -> t.substringBefore(':')
            // No port, or a bare IPv6 literal — keep whole.
            else -> t
        }
        // A token like "[]:9001" leaves an empty host, which becomes null rather than "".
        return ip.takeIf { it.isNotBlank() }
    }

    /** Merge resolved ip/country into a relay, keeping any existing value when none was resolved. */
    fun enrich(relay: RelayView, ip: String?, country: String?): RelayView = relay.copy(
        ip = ip ?: relay.ip,
        country = country ?: relay.country,
    )
}
