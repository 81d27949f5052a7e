/*
 * Renders ConnectionsPanel for the given controller, holding nothing else and adding no layout or
 * state.
 */
package net.alvorix.browserapp.ui

import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController

internal class PanelSurfaceConnections(private val controller: BrowserController) {
    @Composable
    operator fun invoke() {
        ConnectionsPanel(controller)
    }
}
