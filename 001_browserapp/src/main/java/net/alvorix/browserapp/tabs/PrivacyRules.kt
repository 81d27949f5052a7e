package net.alvorix.browserapp.tabs

/**
 * Central, JVM-testable source of truth for what a tab kind is allowed to persist.
 * No Android dependencies.
 *
 * Truth table:
 *
 *   TabKind  | history?  | bookmark?  | ephemeral?
 *   ---------|-----------|------------|-----------
 *   NORMAL   | yes       | yes        | no
 *   PRIVATE  | NO        | NO         | yes
 *   TOR      | NO        | NO         | yes
 */
object PrivacyRules {

    /** May a navigation in this tab be written to browsing history? */
    @JvmStatic
    fun recordsHistory(kind: TabKind): Boolean = kind == TabKind.NORMAL

    /** May this page be bookmarked? */
    @JvmStatic
    fun canBookmark(kind: TabKind): Boolean = kind == TabKind.NORMAL

    /**
     * Should this tab leave no trace once closed?
     * Applies to every kind other than NORMAL (PRIVATE and TOR tabs).
     */
    @JvmStatic
    fun isEphemeral(kind: TabKind): Boolean = kind != TabKind.NORMAL
}
