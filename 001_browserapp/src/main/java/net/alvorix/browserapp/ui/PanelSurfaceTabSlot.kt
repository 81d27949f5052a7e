package net.alvorix.browserapp.ui

import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.tabs.TabState

/** Shows the shields panel only when there is a tab. */
@Composable
fun PanelSurfaceTabSlot(
    tab: TabState?,
    controller: BrowserController,
) {
    // With no tab, nothing is composed, because ShieldsPanel takes a non-null TabState.
    if (tab != null) {
        ShieldsPanel(controller, tab)
    }
}
