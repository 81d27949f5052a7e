/*
 * Adds one dropdown item for each overflow destination, in the order ChromeLogic gives them.
 * Clicking an item sets the shared menu state to closed, then passes that item's destination to
 * the caller.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.OverflowMenuContent(
    onDestination: (ToolbarDestination) -> Unit,
    menuState: MutableState<Boolean>,
) {
    ChromeLogic.overflowDestinations.forEach { destination ->
        DropdownMenuItem(text = { OverflowItemLabel(destination) }, onClick = remember(onDestination, destination) {
            {
                menuState.value = false
                onDestination(destination)
            }
        })
    }
}
