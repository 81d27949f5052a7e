/*
 * Supplies a composable that shows the localized menu_new_tab text, the same key NewTabLabel and
 * OverflowNewTabLabel read.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object TabStripNewTabLabel {
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_tab"))
    }
}
