package net.alvorix.browserapp.desktop

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import kotlin.system.exitProcess
import net.alvorix.browserapp.data.JsonFile
import net.alvorix.browserapp.tor.SocksProbe
import net.alvorix.browserapp.tor.TorChildArgs
import net.alvorix.browserapp.tor.TorChildStatus
import net.alvorix.browserapp.tor.TorWindowController
import net.alvorix.browserapp.ui.TorBrowserWindow
import net.alvorix.browserapp.ui.theme.SentinelTheme
import org.json.JSONObject

/**
 * Child-process entry point. Parses the Tor-child args, rebuilds the session
 * dir, confirms Tor is reachable (`tor-port.txt` + a live SOCKS handshake),
 * then opens the Tor `Window` and blocks on `application {}` until it closes.
 * Any unmet fail-closed condition records `failed` and exits with code 3
 * WITHOUT loading any page.
 */
internal object TorChildMain {

    fun main(args: Array<String>) {
        val parsed = TorChildArgs.parse(args) ?: run {
            System.err.println("ogre-tor-child: incomplete child arguments; exiting")
            exitProcess(3)
        }

        // A session path with no parent gives no root to rebuild DataDirs from.
        val root = parsed.sessionDir.parentFile ?: run {
            System.err.println("ogre-tor-child: session dir has no parent; exiting")
            exitProcess(3)
        }
        val dirs = DataDirs(root)
        // The session dir must be the one DataDirs derives from its parent; any other path is
        // refused rather than used.
        if (dirs.torSessionDir.absolutePath != parsed.sessionDir.absolutePath) {
            failBoot(parsed.sessionDir, "Session directory mismatch; refusing to start")
        }

        // No valid port file ⇒ no Tor window, no page load.
        val port = runCatching {
            File(parsed.sessionDir, "tor-port.txt").readText().trim().toInt()
        }.getOrNull()
        // toInt() accepts 0, negatives and values above 65535, so the range is checked separately.
        if (port == null || port !in 1..65535) {
            failBoot(parsed.sessionDir, "Tor proxy port file missing or invalid; the Tor window was not started and nothing was loaded.")
        }
        // A valid port file can still name a port where nothing answers, so a live SOCKS5
        // handshake is required before any window opens.
        if (!SocksProbe.probe(port, 2000)) {
            failBoot(parsed.sessionDir, "Tor proxy port did not answer a SOCKS5 handshake; the Tor window was not started and nothing was loaded.")
        }

        val controller = TorWindowController(dirs, parsed.sessionDir, parsed.parentPid, port)
        controller.start()

        // The page is a heavyweight component: menus and dialogs open as their own windows so
        // they show above it.
        System.setProperty("compose.layers.type", "WINDOW")
        // Shows the Tor browser window fitted to the screen, and gives its controller the exit path
        // and lazy access to the AWT window.
        application {
            // The preferred size is 1180 by 820, shrunk or maximized to fit the usable screen area.
            val state = rememberFittedWindowState(1180f, 820f)
            Window(
                // Closing the window exits through the controller.
                onCloseRequest = {
                    controller.exit(null, 0)
                },
                state = state,
                title = "Ogre Browser — Tor",
                icon = windowIcon(),
            ) {
                // A lambda is registered, so the controller reads the window only when it calls the
                // lambda.
                controller.frameProvider = { this.window }
                SentinelTheme { TorBrowserWindow(controller) }
            }
        }

        // The window closed; exit.
        controller.exit(null, 0)
    }

    /** Fail closed: record `failed`, never load a page, exit with code 3. */
    private fun failBoot(sessionDir: File, detail: String): Nothing {
        // A failed status write must not stop the exit, so the exception is swallowed and the
        // process still exits with code 3.
        runCatching {
            val statusFile = JsonFile(File(sessionDir, "tor-child-status.json"))
            statusFile.write(JSONObject(TorChildStatus.encode(TorChildStatus("failed", detail))))
        }
        System.err.println("ogre-tor-child: $detail")
        exitProcess(3)
    }
}
