/*
 * Renders the text that Strings.get returns for the "cancel" key as a Text, for a RowScope slot
 * such as a button's content.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(Strings.get("cancel"))
}
