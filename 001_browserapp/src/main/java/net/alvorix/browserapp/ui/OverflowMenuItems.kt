/*
 * Emits one dropdown entry per overflow destination, labelled by DestinationLabel; menu is
 * the open flag shared with the menu's owner.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.OverflowMenuItems(
    onDestination: (ToolbarDestination) -> Unit,
    menu: MutableState<Boolean>,
) {
    // Items follow the order of overflowDestinations, and an empty list leaves the menu with no
    // entries.
    ChromeLogic.overflowDestinations.forEach { destination ->
        DropdownMenuItem(
            text = { DestinationLabel(destination) },
            onClick = {
                // Close the menu before navigating.
                menu.value = false
                onDestination(destination)
            },
        )
    }
}
