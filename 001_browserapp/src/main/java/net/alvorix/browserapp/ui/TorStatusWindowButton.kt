package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tor.TorProcessHost

/** Label of the Tor window button: "raise" while the window is running, "open" otherwise. */
class TorStatusWindowButton(private val controller: BrowserController) {
    /**
     * Only WindowState.RUNNING selects the raise key. Every other window state falls back to the
     * open label, which is read at each composition.
     */
    @Composable
    operator fun invoke(): Unit = Text(
        text = Strings.get(
            if (controller.torProcess.windowState == TorProcessHost.WindowState.RUNNING) "dt_tor_window_raise" else "dt_tor_window_open",
        ),
    )
}
