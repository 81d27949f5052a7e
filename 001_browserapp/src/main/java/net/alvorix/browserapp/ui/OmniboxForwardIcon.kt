/*
 * Draws the omnibox forward arrow, tinted in the normal text color when the tab has forward
 * history and in a faded muted color otherwise.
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
private fun OmniboxForwardIcon(tab: TabState) {
    // The arrow stays visible when canGoForward is false, drawn at 35% opacity of the muted color.
    Icon(Icons.AutoMirrored.Filled.ArrowForward, Strings.get("forward"),
        tint = if (tab.canGoForward) SentinelText else SentinelMuted.copy(alpha = 0.35f))
}
