/*
 * Shows the Tor browser window fitted to the screen, and gives its controller the exit path and
 * lazy access to the AWT window.
 */
package net.alvorix.browserapp.desktop

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import net.alvorix.browserapp.tor.TorWindowController
import net.alvorix.browserapp.ui.TorBrowserWindow
import net.alvorix.browserapp.ui.theme.SentinelTheme

/** The Tor window: shows only the Tor browser window, driven by [controller]. */
class TorChildMainMain1(private val controller: TorWindowController) {
    @Composable
    operator fun ApplicationScope.invoke() {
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
}
