/*
 * Looks up and shows the label text for one toolbar destination, using a fixed string key for each
 * destination.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
internal fun OverflowItemLabel(destination: ToolbarDestination) {
    // This when has no else branch, so a new ToolbarDestination value needs a key here.
    val key = when (destination) {
        ToolbarDestination.FAVORITES -> "menu_bookmarks"
        ToolbarDestination.SETTINGS  -> "menu_settings"
        ToolbarDestination.ABOUT     -> "dt_menu_about"
    }
    Text(Strings[key])
}
