/*
 * Supplies a composable that draws the vertical more icon in the shared toolbar tint.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object MoreVertIcon {
    /**
     * A null description marks the icon as decorative for accessibility services.
     */
    val content: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, null, tint = ChromeLogic.toolbarIconTint)
    }
}
