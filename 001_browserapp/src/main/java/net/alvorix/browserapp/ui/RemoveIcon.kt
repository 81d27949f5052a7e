/*
 * Draws Material's filled Delete icon at a fixed 18 dp size, labelled with the localized "remove"
 * string.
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

internal object RemoveIcon {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Filled.Delete,
            contentDescription = Strings.get("remove"),
            modifier = Modifier.size(18.dp)
        )
    }
}
