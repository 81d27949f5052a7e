/*
 * Renders one tab as a horizontal chip with a badge picked by the tab's kind, a fixed-width
 * single-line label and a close button. Selection changes only the label colour, and the sole
 * controller call is closeTab with this tab's id.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tabs.UrlLogic
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

/**
 * A single tab in the strip. Shows a kind badge (TOR / private eye /
 * none) and the page title, with a close button on the right.
 */
@Composable
internal fun TabChip(
    tab: TabState,
    selected: Boolean,
    controller: BrowserController,
    ) {
    // End padding is kept small because the close button, with its own touch area, sits at the
    // trailing edge.
    Row(
        modifier = Modifier
            .padding(start = 10.dp, top = 4.dp, end = 2.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Kind indicator — keyed by tab kind
        when (tab.kind) {
            TabKind.TOR -> Text("TOR", color = SentinelGreen, style = MaterialTheme.typography.labelSmall)
            // The null content description leaves the eye icon out of accessibility output, and
            // its 13dp size matches the close icon.
            TabKind.PRIVATE -> Icon(Icons.Filled.VisibilityOff, null, modifier = Modifier.size(13.dp), tint = SentinelMuted)
            // Normal tabs draw no badge, but the spacer below still runs, so their label starts
            // after a 6dp gap.
            TabKind.NORMAL -> {}
        }
        Spacer(Modifier.width(6.dp))

        // Label: page title, or host fallback, or localized untitled
        val label = tab.title.takeIf { it.isNotBlank() }
            ?: UrlLogic.hostOf(tab.url).takeIf { it.isNotBlank() }
            ?: Strings.get("tab_untitled")

        // The fixed 140dp width gives every chip the same label space, and long text is cut to one
        // line with an ellipsis. For example, a blank title falls back to the URL's host, and if
        // that host is also blank, the untitled string is shown.
        Text(
            label,
            modifier = Modifier.width(140.dp),
            color = if (selected) SentinelText else SentinelMuted,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Close tab button
        IconButton(
            onClick = { controller.closeTab(tab.id) },
            modifier = Modifier.size(22.dp),
        ) {
            // Unlike the private badge, the close icon has a localized description, so screen
            // readers can announce the action.
            Icon(Icons.Filled.Close, Strings.get("tray_close_tab"), modifier = Modifier.size(13.dp), tint = SentinelMuted)
        }
    }

}
