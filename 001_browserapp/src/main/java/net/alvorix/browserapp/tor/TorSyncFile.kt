package net.alvorix.browserapp.tor

import java.io.File
import net.alvorix.browserapp.tabs.TabState

/**
 * Reads the Tor tab hand-off file off disk.
 *
 * Missing, unreadable or unparsable content is treated as "no tabs" rather than an error; that
 * includes a file carrying a non-TOR kind, which [TorTabSync.parse] rejects with an exception.
 *
 * Pure [File] work, no `Context`.
 */
object TorSyncFile {

    fun read(file: File): Pair<List<TabState>, String?> {
        if (!file.exists()) return Pair(emptyList(), null)
        // An unreadable file counts as no tabs rather than an error.
        val json = runCatching { file.readText() }.getOrNull() ?: return Pair(emptyList(), null)
        // One bad entry, such as a non-TOR kind, discards the whole file along with its selection.
        return runCatching { TorTabSync.parse(json) }.getOrElse { Pair(emptyList(), null) }
    }
}
