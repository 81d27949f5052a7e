/*
 * Renders HistoryPanel with the given controller, passing it through unchanged and adding no
 * state.
 */
package net.alvorix.browserapp.ui

import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController

internal class PanelSurfaceHistory(private val controller: BrowserController) {
    @Composable
    operator fun invoke() {
        HistoryPanel(controller)
    }
}
