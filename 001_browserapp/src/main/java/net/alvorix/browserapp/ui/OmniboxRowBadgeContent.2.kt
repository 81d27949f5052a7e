package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.ui.theme.sentinelGreen

/** Badge with the blocked count, shown only once something was blocked. */
@Composable
internal fun BoxScope.OmniboxRowBadgeContent(
    blocked: Int,
) {
    // Only a positive count draws a badge, so zero (or a negative value) leaves the box empty
    // rather than showing "0".
    if (blocked > 0) {
        Badge(containerColor = sentinelGreen) { Text(blocked.toString()) }
    }
}
