/*
 * Draws the plus icon for opening a new tab, in the SentinelGreen theme color and at a fixed size.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.ui.theme.SentinelGreen

internal object TorNewTabIcon {

    @Composable
    operator fun invoke() {
                        // The 20dp size replaces Material3's default 24dp icon size, and the
                        // SentinelGreen tint sets it apart from the toolbar icons tinted with
                        // ChromeLogic.toolbarIconTint.
                        Icon(
                            Icons.Filled.Add,
                            contentDescription = Strings.get("menu_new_tab"),
                            modifier = Modifier.size(20.dp),
                            tint = SentinelGreen,
                        )
                    }
}
