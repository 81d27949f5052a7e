/*
 * Shows the shields panel for the given tab and renders nothing at all when no tab is present, so
 * callers may pass null.
 */
package net.alvorix.browserapp.ui

import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.tabs.TabState

internal class PanelSurfaceShields(
    private val tab: TabState?,
    private val controller: BrowserController,
) {
    @Composable
    operator fun invoke() {
        if (tab != null) {
            ShieldsPanel(controller, tab)
        }
    }
}
