package net.alvorix.browserapp.data

object SiteCompat {

    /** Built-in site compatibility rules, matched by exact host or any subdomain. */
    val RULES = listOf(
        CompatRule(host = "music.youtube.com", desktopMode = true),
    )

    fun ruleFor(host: String): CompatRule? {
        val h = host.lowercase()
        // The dot prefix keeps "notmusic.youtube.com" from matching; lowercasing makes host case
        // irrelevant.
        return RULES.firstOrNull { h == it.host || h.endsWith(".${it.host}") }
    }
}
