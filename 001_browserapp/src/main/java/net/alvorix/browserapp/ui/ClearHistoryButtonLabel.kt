/*
 * Renders the text for the "clear_history" key as a Text, as RowScope content suited to a Material
 * 3 button's label.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val clearHistoryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(Strings.get("clear_history"))
}
