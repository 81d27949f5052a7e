/*
 * Wraps the shield icon in a 36dp icon button that sends clicks to onShields, with a BoxScope
 * receiver for placement in a Box.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.tabs.TabState

@Composable
internal fun BoxScope.ShieldsButton(tab: TabState, onShields: () -> Unit, blocked: Int) {
    // The button is disabled while the tab has no page, so onShields cannot fire then.
    IconButton(onClick = onShields, enabled = tab.hasPage, modifier = Modifier.size(36.dp)) {
        ShieldFaceIcon(blocked)
    }
}
