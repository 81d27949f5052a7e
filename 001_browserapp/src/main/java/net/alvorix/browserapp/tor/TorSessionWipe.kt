package net.alvorix.browserapp.tor

import java.io.File

/**
 * Clears a profile directory between sessions by deleting every entry under it.
 *
 * Pure [File] in/out — no Android framework.
 */
object TorSessionWipe {

    /**
     * Empties [dir] without deleting it. Keeps the listed names; the default empty set wipes
     * everything. Never throws — an unlistable directory or a failed delete is skipped.
     */
    private fun wipeContents(dir: File, keep: Set<String> = emptySet()) {
        // listFiles returns null for a non-directory or an I/O error, which means there is nothing
        // to wipe.
        val files = runCatching { dir.listFiles() }.getOrNull() ?: return
        for (f in files) {
            // Keep names match top-level entries only; the same name inside a subdirectory is
            // still deleted.
            if (f.name in keep) continue
            // A failed delete is skipped, so part of a subtree may remain.
            runCatching { f.deleteRecursively() }
        }
    }

    /**
     * Child-side pass: everything except [CHILD_KEEP].
     */
    fun wipeChildSide(dir: File) = wipeContents(dir, CHILD_KEEP)

    /**
     * Full wipe of everything in [dir].
     */
    fun wipeAll(dir: File) = wipeContents(dir)

    /**
     * The files a child-side pass keeps: the child status file and the child log.
     */
    @JvmStatic
    val CHILD_KEEP = setOf(
        "tor-child-status.json",
        "tor-child.log",
    )
}
