/*
 * Renders a tab's blocked-item count, either as plain text or as a badge.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.ui.theme.SentinelGreen

/**
 * Draws only the count as text in the theme's onPrimary colour, with no badge container around it.
 */
private class OmniboxRowBadgeContent(private val blocked: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(blocked.toString(), color = MaterialTheme.colorScheme.onPrimary)
    }
}

/** Badge with the blocked count, shown only once something was blocked. */
@Composable
internal fun BoxScope.OmniboxRowBadgeContent(
    blocked: Int,
) {
    // A count of zero or below draws nothing. With blocked = 3 the badge reads "3".
    if (blocked > 0) {
        Badge(containerColor = SentinelGreen) { Text(blocked.toString()) }
    }
}
