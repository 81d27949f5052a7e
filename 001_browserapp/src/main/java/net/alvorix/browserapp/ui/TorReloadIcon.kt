/*
 * Draws the reload icon at a compact 16dp, labelled with the localized reload string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

internal object TorReloadIcon {

    @Composable
    operator fun invoke() {
                            // The second positional argument is the contentDescription. With no
                            // tint given, Icon takes its color from LocalContentColor, and the
                            // 16dp size matches TorStopIcon.
                            Icon(
                                Icons.Filled.Refresh,
                                Strings.get("reload"),
                                modifier = Modifier.size(16.dp),
                            )
                        }
}
