package net.alvorix.browserapp.data

/**
 * Lifecycle of a download record. Persisted as the enum name; the `runCatching` decoder in
 * [DownloadsStore] maps any unknown persisted value to [FAILED].
 */
enum class DownloadState {
    /**
     * An in-flight download. [DownloadsStore] flips any persisted ACTIVE record to FAILED when it
     * is constructed, because a download that was live when the process last died can't still be
     * running.
     */
    ACTIVE,
    /**
     * Renaming a constant changes its persisted name, so existing records would then load as
     * FAILED.
     */
    DONE,
    FAILED,
}
