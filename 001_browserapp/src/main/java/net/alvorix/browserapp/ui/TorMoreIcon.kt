/*
 * Draws the vertical three-dot overflow icon in the shared toolbar tint.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object TorMoreIcon {

    @Composable
    operator fun invoke() {
                        // A null contentDescription makes accessibility services treat the icon as
                        // decorative.
                        Icon(Icons.Filled.MoreVert, contentDescription = null, tint = ChromeLogic.toolbarIconTint)
                    }
}
