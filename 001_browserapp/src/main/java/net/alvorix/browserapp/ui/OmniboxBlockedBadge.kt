/*
 * Draws the green badge that holds the blocked count inside a Box.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.ui.theme.SentinelGreen

/** The green blocked-count badge over the shield. */
@Composable
private fun BoxScope.OmniboxBlockedBadge(blocked: Int) {
    // Zero or negative counts draw nothing, so the badge appears only once something is blocked.
    if (blocked > 0) Badge(containerColor = SentinelGreen) { OmniboxBadgeCount(blocked) }
}
