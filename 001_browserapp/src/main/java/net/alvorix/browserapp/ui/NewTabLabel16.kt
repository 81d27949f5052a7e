package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object NewTabLabel16 {
    /**
     * Uses the same menu_new_tab key as NewTabLabel6 and NewTabLabel8.
     */
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_tab"))
    }
}
