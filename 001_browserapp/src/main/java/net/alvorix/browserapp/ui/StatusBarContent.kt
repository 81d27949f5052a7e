/*
 * Lays out the one-line status bar. On the left it shows hover text from the controller, or the
 * tab's URL when there is none, ellipsized to fit. On the right it shows a green blocked total
 * when the tab's shields count is positive. The left text takes all spare width, so the count
 * stays pinned right.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted

@Composable
internal fun StatusBarContent(controller: BrowserController, tab: TabState?) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Blank or whitespace-only hover text falls back to the URL. With no tab, it falls back to
        // an empty string.
        val hover = controller.statusText
        Text(
            text = if (!hover.isBlank()) hover else (tab?.url ?: ""),
            modifier = Modifier.weight(1f),
            color = SentinelMuted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
        // No tab counts as zero blocked. Otherwise the shields total is looked up by the tab's id.
        val blocked = tab?.let { controller.shields.totalFor(it.id) } ?: 0
        if (blocked > 0) {
            // For example, 3 blocked formats shields_blocked_total with 3.
            Text(Strings.fmt("shields_blocked_total", blocked),
                color = SentinelGreen, style = MaterialTheme.typography.labelSmall)
        }
    }
}
