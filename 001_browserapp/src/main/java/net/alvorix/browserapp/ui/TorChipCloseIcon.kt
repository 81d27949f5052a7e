/*
 * Supplies one shared composable that draws a 13 dp filled Close icon with no text label.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object TorChipCloseIcon {
    /**
     * The null content description marks the icon as decorative, so accessibility services do not
     * announce it on its own.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, null, Modifier.size(13.dp))
    }
}
