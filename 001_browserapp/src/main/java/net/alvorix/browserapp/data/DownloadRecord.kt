/*
 * Tracks one download; totalBytes defaults to -1, which percent treats as unknown.
 */
package net.alvorix.browserapp.data

data class DownloadRecord(
    val id: String,
    val url: String,
    val fileName: String,
    val startedAtMs: Long,
    val state: DownloadState,
    val bytesWritten: Long = 0L,
    val totalBytes: Long = -1L,
    val error: String? = null,
)
