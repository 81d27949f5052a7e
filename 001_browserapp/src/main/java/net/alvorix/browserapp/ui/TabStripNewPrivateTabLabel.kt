/*
 * Supplies a composable that shows the localized menu_new_private_tab text, the same key
 * OverflowNewPrivateTabLabel reads.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object TabStripNewPrivateTabLabel {
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_private_tab"))
    }
}
