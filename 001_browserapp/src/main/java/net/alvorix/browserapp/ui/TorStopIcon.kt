/*
 * Draws the stop icon as a close cross at a compact 16dp, labelled with the localized stop string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

internal object TorStopIcon {

    @Composable
    operator fun invoke() {
                            // The second positional argument is the contentDescription. With no
                            // tint given, the color comes from LocalContentColor, and the 16dp
                            // size matches TorReloadIcon.
                            Icon(
                                Icons.Filled.Close,
                                Strings.get("stop"),
                                modifier = Modifier.size(16.dp),
                            )
                        }
}
