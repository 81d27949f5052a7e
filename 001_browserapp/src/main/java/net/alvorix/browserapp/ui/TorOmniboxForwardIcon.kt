/*
 * Draws the forward arrow for one tab, tinted by whether that tab can go forward; it sets no click
 * handler of its own.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

@Composable
internal fun TorOmniboxForwardIcon(tab: TabState) {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
        contentDescription = Strings.get("forward"),
        tint = if (tab.canGoForward) SentinelText else SentinelMuted.copy(alpha = 0.35f)
    )
}
