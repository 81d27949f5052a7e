/*
 * Reduces the raw launch argument array to web links in a single map-then-filter pass, returning
 * an empty list when no argument qualifies.
 */
package net.alvorix.browserapp.desktop

/**
 * Return the http(s) links from the launch [args] so they can be queued for the
 * UI. Arguments are trimmed; non-URL arguments, links longer than 8192
 * characters and links containing line breaks are discarded; the order of the
 * links is preserved.
 */
object LaunchLinks {
    fun from(args: Array<String>): List<String> =
        args.asList()
            .map { it.trim() }
            .filter { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }
            .filter { it.length <= 8192 && it.none { c -> c == '\n' || c == '\r' } }
}
