/*
 * Builds the 36 dp shields icon button for the toolbar in two forms that share size, enablement on
 * tab.hasPage and the blocked-count icon; one sets the controller's panel itself, the other hands
 * clicks to a caller's callback.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Panel
import net.alvorix.browserapp.tabs.TabState

/**
 * Clicking assigns Panel.SHIELDS to controller.panel, so the caller supplies no callback.
 */
@Composable
internal fun BoxScope.ShieldButton(
    controller: BrowserController,
    tab: TabState,
    blocked: Int,
) {
    IconButton(
        onClick = { controller.panel = Panel.SHIELDS },
        modifier = Modifier.size(36.dp),
        enabled = tab.hasPage,
    ) {
        ShieldIconContent(blocked)
    }
}

/**
 * Toolbar shields button; opens the shields view and is enabled only when
 * the tab has a page.
 */
@Composable
internal fun BoxScope.ShieldButtonContent(tab: TabState, onShields: () -> Unit, blocked: Int) {
    IconButton(
        onClick = onShields,
        modifier = Modifier.size(36.dp),
        enabled = tab.hasPage,
    ) {
        ShieldIconContent(blocked)
    }
}
