/*
 * Renders the blocked count as decimal text in onPrimary; the RowScope receiver lets it sit inside
 * a Badge's row content.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.BlockedCountText(blocked: Int) {
    Text(blocked.toString(), color = MaterialTheme.colorScheme.onPrimary)
}
