/*
 * Wraps the shield icon in a 36 dp icon button that opens the shields panel through the
 * controller. The blocked count goes straight to the icon.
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

@Composable
private fun BoxScope.OmniboxShieldButton(tab: TabState, controller: BrowserController, blocked: Int) {
    // Only clickable while a page is loaded.
    IconButton(onClick = { controller.panel = Panel.SHIELDS }, modifier = Modifier.size(36.dp), enabled = tab.hasPage) {
        // Here the count only chooses the icon face. The badge is drawn by other code.
        OmniboxShieldIcon(blocked)
    }
}
