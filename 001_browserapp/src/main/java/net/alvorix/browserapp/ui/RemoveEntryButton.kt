/*
 * Supplies one shared composable drawing an 18 dp filled Delete icon whose description is the
 * "remove" string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

internal object RemoveEntryButton {
    /**
     * The description is fetched on each composition, and the tint falls back to LocalContentColor
     * because none is passed.
     */
    val removeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, Strings.get("remove"), Modifier.size(18.dp))
    }
}
