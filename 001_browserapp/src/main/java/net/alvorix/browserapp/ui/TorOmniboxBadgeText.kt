/*
 * Draws a blocked count as plain text in the theme's onPrimary color, inside a row.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.TorOmniboxBadgeText(blocked: Int) {
    Text(blocked.toString(), color = MaterialTheme.colorScheme.onPrimary)
}
