/*
 * Renders the same "clear_history" text as clearHistoryButtonLabel, but as a separate RowScope
 * lambda that can be passed to another button slot.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val clearHistoryConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(Strings.get("clear_history"))
}
