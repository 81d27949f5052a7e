/*
 * Decides whether this process runs as the Tor child or as the browser, resolves the profile
 * directory and uses SingleInstance so only one launch owns that profile. Command-line links go
 * through LaunchLinks and either become the first tabs here or are forwarded to a running
 * instance, after which this process exits. The owning instance starts the controller's host
 * before composing the window. It then listens for links from later launches and opens them as
 * tabs.
 */
package net.alvorix.browserapp.desktop

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.window.application
import androidx.compose.ui.window.Window
import java.awt.Frame
import java.io.File
import javax.swing.SwingUtilities
import kotlin.system.exitProcess
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tor.TorChildArgs
import net.alvorix.browserapp.ui.BrowserWindow
import net.alvorix.browserapp.ui.BrowserWindowShortcutHandler
import net.alvorix.browserapp.ui.theme.SentinelTheme
import org.jetbrains.skia.Image

/**
 * Gives null both when the resource is missing, through the early return, and when decoding
 * throws, because runCatching turns the exception into null.
 */
fun windowIcon(): BitmapPainter? = runCatching {
    val bytes =
        Thread.currentThread().contextClassLoader
            .getResourceAsStream("ogre-icon-512.png")?.use { it.readBytes() }
            ?: return null
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}.getOrNull()

fun main(args: Array<String>) {
    // Launched as the Tor child process: run that instead of the browser.
    if (TorChildArgs.isChild(args)) {
        TorChildMain.main(args)
        return
    }

    val root =
        run {
            // XDG_DATA_HOME wins only when set and non-blank; otherwise a user home of /home/u
            // gives /home/u/.local/share/ogre-browser.
            val xdgDataHome = System.getenv("XDG_DATA_HOME")
            val base =
                if (!xdgDataHome.isNullOrBlank()) File(xdgDataHome)
                else File(System.getProperty("user.home"), ".local/share")
            File(base, "ogre-browser")
        }
    val dirs = DataDirs(root)

    // Links passed on the command line, e.g. when the OS launches us for a link.
    val initialUrls = LaunchLinks.from(args)

    // Single-instance: hand the links to an already running instance and exit instead of
    // starting a second one against the same profile.
    val single = SingleInstance(dirs.root)
    // One quick attempt first, so a launch exits before claiming the lock when a live instance
    // answers.
    if (single.forward(initialUrls, attempts = 1)) {
        single.log("forwarded=true (live instance)")
        exitProcess(0)
    }
    // PRIMARY continues. SECONDARY forwards with the default attempts and exits even if forwarding
    // failed. UNKNOWN tries three times and starts the browser only when none succeeded.
    when (single.claim()) {
        SingleInstance.Role.PRIMARY -> {
            /* we own this profile */
        }
        SingleInstance.Role.SECONDARY -> {
            val forwarded = single.forward(initialUrls)
            single.log("forwarded=$forwarded")
            exitProcess(0)
        }
        SingleInstance.Role.UNKNOWN -> if (single.forward(initialUrls, attempts = 3)) {
            single.log("forwarded=true (unknown lock)")
            exitProcess(0)
        }
    }

    // Register with the OS on a background daemon thread so it doesn't hold up the window.
    Thread { single.log("registered="+OsRegistrar().ensureRegistered()+" app-path="+System.getProperty("jpackage.app-path")) }.apply {
        isDaemon = true
        name = "ogre-os-registration"
        start()
    }

    val controller = BrowserController(dirs)
    // Start the host early, before the UI comes up.
    controller.host.ensureStarted()

    // The page is a heavyweight component: menus and dialogs open as their own windows so they
    // show above it.
    System.setProperty("compose.layers.type", "WINDOW")
    application {
        Window(
            onCloseRequest = {
                controller.shutdown()
                exitApplication()
            },
            state = rememberFittedWindowState(1280f, 860f),
            title = Strings.get("home_title"),
            icon = windowIcon(),
            onPreviewKeyEvent = BrowserWindowShortcutHandler(controller),
        ) {
            // Lets the controller reach this window's frame.
            controller.frameProvider = { this.window }
            // Open each launch link as a new tab.
            LaunchedEffect(Unit) {
                // Keyed on Unit, so this runs once for the window's composition and not on
                // recomposition.
                initialUrls.forEach { controller.newTab(TabKind.NORMAL, it) }
                // Links forwarded from later launches: handle them on the EDT.
                single.listen { urls ->
                    SwingUtilities.invokeLater {
                        urls.forEach { controller.newTab(TabKind.NORMAL, it) }
                        // Unminimize and bring the window to the front.
                        var state = window.extendedState
                        // Clears only the ICONIFIED bit, keeping other state bits such as
                        // maximized, before raising and focusing the window.
                        if (state and Frame.ICONIFIED != 0) {
                            state = state and Frame.ICONIFIED.inv()
                            window.extendedState = state
                        }
                        window.toFront()
                        window.mostRecentFocusOwner?.requestFocus()
                    }
                }
            }
            SentinelTheme { BrowserWindow(controller) }
        }
    }
}
