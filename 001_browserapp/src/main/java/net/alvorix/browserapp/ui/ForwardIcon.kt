/*
 * Supplies a composable that draws the forward arrow, which flips in right-to-left layouts.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object ForwardIcon {
    /**
     * No tint is passed, so the arrow follows the surrounding content color rather than the
     * toolbar tint used by BookmarksIcon.
     */
    val content: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowForward, Strings.get("forward"))
    }
}
