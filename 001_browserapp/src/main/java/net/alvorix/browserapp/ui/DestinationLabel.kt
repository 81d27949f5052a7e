/*
 * Turns a toolbar destination into its localized menu label by mapping each enum value to a string
 * key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
internal fun DestinationLabel(destination: ToolbarDestination) {
    Text(
        Strings.get(
            when (destination) {
                ToolbarDestination.FAVORITES -> "menu_bookmarks"
                ToolbarDestination.SETTINGS -> "menu_settings"
                ToolbarDestination.ABOUT -> "dt_menu_about"
            },
        ),
    )
}
