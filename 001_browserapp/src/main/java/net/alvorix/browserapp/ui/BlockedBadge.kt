/*
 * Puts a green count badge in a Box, but only when something has been blocked.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.ui.theme.SentinelGreen

@Composable
internal fun BoxScope.BlockedBadge(blocked: Int) {
    // Zero or negative counts draw nothing, so 0 shows no badge while 3 shows "3".
    if (blocked > 0) {
        Badge(
            containerColor = SentinelGreen,
        ) {
            BlockedCountText(blocked)
        }
    }
}
