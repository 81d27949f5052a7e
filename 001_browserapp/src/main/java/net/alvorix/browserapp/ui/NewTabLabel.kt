/*
 * Supplies a composable that shows the localized menu_new_tab text, looked up each time it
 * composes.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object NewTabLabel {
    val content: @Composable () -> Unit = {
        Text(Strings.get("menu_new_tab"))
    }
}
