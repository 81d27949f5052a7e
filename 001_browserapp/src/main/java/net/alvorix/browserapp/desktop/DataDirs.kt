package net.alvorix.browserapp.desktop

import java.io.File

/**
 * The on-disk storage locations, all anchored under one app data directory.
 *
 * [cefRoot] holds the CEF cache and [jcefDir] the JCEF profile. [storesDir],
 * [cefRoot] and [torDataDir] are created up front.
 */
class DataDirs(val root: File) {
    val storesDir = File(root, "stores")
    val cefRoot = File(root, "cef")
    val jcefDir = File(root, "jcef")
    val torPayloadDir = File(root, "tor")
    val torDataDir = File(torPayloadDir, "data")

    /**
     * Session directories of the Tor child process.
     */
    val torSessionDir = File(root, "tor-session")
    val torChildCefRoot = File(torSessionDir, "cef")
    val torChildJcefDir = File(torSessionDir, "jcef")

    /** The Tor child's CEF log, kept under the session dir. */
    val torChildCefLog = File(torSessionDir, "cef.log")

    /**
     * The shared CEF log, one file beside the other data roots.
     */
    val cefLog = File(root, "cef.log")

    /**
     * The user's Downloads directory, resolved once at construction: the
     * location `xdg-user-dir DOWNLOAD` reports, or ~/Downloads when that
     * answer is missing. Never null; created if it does not exist.
     */
    val downloadsDir: File = resolveDownloadsDir()

    /**
     * Only these three are created here. torDataDir's mkdirs also creates torPayloadDir. jcefDir
     * and the tor-session dirs are left to whoever uses them.
     */
    init {
        storesDir.mkdirs()
        cefRoot.mkdirs()
        torDataDir.mkdirs()
    }

    companion object {
        private fun resolveDownloadsDir(): File {
            val home = File(System.getProperty("user.home"))
            // Any failure to start xdg-user-dir, such as a missing binary or a non-Linux system,
            // yields null. Only the first output line is used; the helper and its pipes are then
            // released.
            val xdg = try {
                ProcessBuilder("xdg-user-dir", "DOWNLOAD").start().run {
                    try { inputStream.bufferedReader().readLine()?.trim() } finally { destroy() }
                }
            } catch (_: Throwable) { null }
            // Null or blank output falls back to ~/Downloads. The mkdirs result is ignored.
            return (if (!xdg.isNullOrBlank()) File(xdg) else File(home, "Downloads")).apply { mkdirs() }
        }
    }
}
