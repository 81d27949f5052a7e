/*
 * Supplies one shared composable for a 20 dp filled Add icon, tinted SentinelGreen and described
 * by the "menu_new_tab" string.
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

internal object TorStripNewTabIcon {
    /**
     * The fourth positional argument is the tint, so SentinelGreen overrides the LocalContentColor
     * the icon would otherwise take from its container.
     */
    val newTabIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, Strings.get("menu_new_tab"), Modifier.size(20.dp), SentinelGreen)
    }
}
