package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object OverflowNewPrivateTabLabel {
    /**
     * Same text as TabStripNewPrivateTabLabel; both read the menu_new_private_tab key.
     */
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_private_tab"))
    }
}
