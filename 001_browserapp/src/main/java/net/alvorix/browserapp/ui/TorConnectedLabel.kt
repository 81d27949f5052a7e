/*
 * Shows the connected status text in SentinelGreen, styled with labelMedium from the current
 * MaterialTheme.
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

internal object TorConnectedLabel {

    @Composable
    operator fun invoke() {
                        // The padding sits inside the Text's own bounds, so the measured label
                        // grows by 20dp in width and 10dp in height beyond its glyphs; the color
                        // set here takes precedence over any color in the style.
                        Text(
                            Strings.get("tor_status_connected"),
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            color = SentinelGreen,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
}
