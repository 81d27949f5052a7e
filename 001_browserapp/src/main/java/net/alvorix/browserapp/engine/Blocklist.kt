package net.alvorix.browserapp.engine

/**
 * Query-time blocklist matcher. The domain list ships as the classpath
 * resource `/blocklist/domains.txt` and is loaded once, on first use.
 */
object Blocklist {

    /** Lazily loaded domain set; empty when the resource is missing. */
    private val domains: Set<String> by lazy { load() }

    /** Number of loaded domains. */
    val size: Int get() = domains.size

    /** Reads one domain per line, skipping blank lines and `#` comments. */
    private fun load(): Set<String> {
        val stream = Blocklist::class.java.getResourceAsStream("/blocklist/domains.txt") ?: return emptySet()
        val out = HashSet<String>(110000)
        stream.bufferedReader(Charsets.UTF_8).use { reader ->
            for (line in reader.lineSequence()) {
                val s = line.trim()
                if (s.isNotEmpty() && !s.startsWith("#")) out.add(s)
            }
        }
        return out
    }

    /** True if [host] or any of its parent domains is blocked. */
    fun isBlocked(host: String): Boolean {
        // Entries are stored as read and not lowercased, so only lowercase entries in the file can
        // ever match the normalized host.
        var h = host.trim().lowercase().trimEnd('.')
        if (h.isEmpty()) return false
        val all = domains
        while (true) {
            if (h in all) return true
            // Walks up one label at a time: "a.b.c" checks "a.b.c", then "b.c", then "c"; a label
            // with no dot ends the walk.
            val dot = h.indexOf('.')
            if (dot < 0) return false
            h = h.substring(dot + 1)
        }
    }
}
