package net.alvorix.browserapp.tor

/**
 * Monotonic per-request token for Tor start requests.
 *
 * A caller captures the token from [begin] and later asks [isCurrent] whether it is still the
 * latest request; [invalidate] makes every outstanding token stale. All access is synchronized.
 */
class TorStartGeneration {
    /**
     * begin pre-increments from 0, so the first token is 1 and 0 is never issued.
     */
    private var current = 0L

    /** Issue a new start token. */
    @Synchronized
    fun begin(): Long = ++current

    /** Make every outstanding token stale. */
    @Synchronized
    fun invalidate() {
        // For example, after begin() returns 3, invalidate moves current to 4, and isCurrent(3)
        // becomes false.
        ++current
    }

    /** Is [generation] still the latest issued token? Token 0 is never current. */
    @Synchronized
    fun isCurrent(generation: Long): Boolean = generation == current && generation != 0L
}
