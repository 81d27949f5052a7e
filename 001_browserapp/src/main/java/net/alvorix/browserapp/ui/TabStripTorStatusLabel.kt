/*
 * Shows a small Tor status text in the tab strip, green only when the Tor transport reports it is
 * ready.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.tor.TorStatus
import net.alvorix.browserapp.tor.TorTransportState
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted

@Composable
internal fun TabStripTorStatusLabel(controller: BrowserController, torState: TorTransportState) {
    // The text comes from torStatusLabel(controller), but the color depends only on
    // torState.status: READY gives SentinelGreen, and every other status gives SentinelMuted.
    Text(
        text = torStatusLabel(controller),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (torState.status == TorStatus.READY) SentinelGreen else SentinelMuted,
        style = MaterialTheme.typography.labelMedium,
    )
}
