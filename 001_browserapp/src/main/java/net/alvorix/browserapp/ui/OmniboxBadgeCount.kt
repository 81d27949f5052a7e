/*
 * Shows the blocked count as plain decimal text in the theme's onPrimary color.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun OmniboxBadgeCount(blocked: Int) {
    Text(blocked.toString(), color = MaterialTheme.colorScheme.onPrimary)
}
