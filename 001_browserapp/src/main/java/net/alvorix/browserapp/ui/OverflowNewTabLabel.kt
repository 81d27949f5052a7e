package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object OverflowNewTabLabel {
    /**
     * Uses the same menu_new_tab key as NewTabLabel and TabStripNewTabLabel.
     */
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_tab"))
    }
}
