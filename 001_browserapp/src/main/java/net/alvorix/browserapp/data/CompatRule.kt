package net.alvorix.browserapp.data

/**
 * A single tricky-site compatibility rule: load [host] in desktop mode when [desktopMode] is set.
 */
data class CompatRule(
    /** Site the rule applies to. */
    val host: String,
    /** Load this host in desktop mode. */
    val desktopMode: Boolean,
)
