/*
 * Supplies one shared composable status badge showing the "tor_status_connected" string in
 * SentinelGreen with the theme's labelMedium style.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.ui.theme.SentinelGreen

internal object TorStripConnectedBadge {
    /**
     * Padding of 10 dp on each side and 5 dp above and below makes the badge 20 dp wider and 10 dp
     * taller than its text; the style is read at composition, so it follows the nearest enclosing
     * MaterialTheme.
     */
    val torConnectedBadge: @Composable () -> Unit = {
        Text(
            Strings.get("tor_status_connected"),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            color = SentinelGreen,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
