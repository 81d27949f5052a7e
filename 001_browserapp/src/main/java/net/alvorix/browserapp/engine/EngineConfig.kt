package net.alvorix.browserapp.engine

import java.io.File
import net.alvorix.browserapp.desktop.DataDirs

/** Per-child JCEF configuration. A non-null [proxyServer] marks the Tor child. */
data class EngineConfig(
    val jcefDir: File,
    val cefRoot: File,
    val cefLog: File,
    val proxyServer: String?,
) {
    /**
     * Derived from any non-null proxyServer, whatever its scheme or host.
     */
    val torChild: Boolean get() = proxyServer != null

    companion object {
        /** Config for the Tor child, proxied through the local SOCKS port. */
	fun torChild(dirs: DataDirs, socksPort: Int) = EngineConfig(
            jcefDir = dirs.torChildJcefDir,
            cefRoot = dirs.torChildCefRoot,
            cefLog = dirs.torChildCefLog,
            proxyServer = "socks5://127.0.0.1:$socksPort",
        )
    }
}
