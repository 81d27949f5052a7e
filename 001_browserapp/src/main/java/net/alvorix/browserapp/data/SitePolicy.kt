package net.alvorix.browserapp.data

object SitePolicy {

    /** Where the effective desktop-mode value comes from. */
    enum class Source { USER, COMPAT, DEFAULT }

    /** Reports which layer decides desktop mode for [host]. */
    fun desktopSource(host: String, override: SiteOverride?): Source = when {
        // Checks the same order as effectiveDesktopMode, so the reported source matches the value
        // actually used.
        override?.desktopMode != null -> Source.USER
        SiteCompat.ruleFor(host) != null -> Source.COMPAT
        else -> Source.DEFAULT
    }

    /** Per-site override first, then a compat rule, then the tab's own value. */
    fun effectiveDesktopMode(host: String, override: SiteOverride?, tabValue: Boolean): Boolean =
        override?.desktopMode ?: SiteCompat.ruleFor(host)?.desktopMode ?: tabValue

    /**
     * Tracking Protection default-ON underneath an explicit per-site override. Compat has no
     * tracking rule.
     */
    fun effectiveTrackingProtection(override: SiteOverride?): Boolean = override?.trackingProtection ?: true
}
