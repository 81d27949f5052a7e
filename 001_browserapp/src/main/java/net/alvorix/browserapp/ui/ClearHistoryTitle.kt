/*
 * Shows the "clear_history" text with no RowScope receiver, so it fits plain composable slots such
 * as a dialog title.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val clearHistoryTitle: @Composable () -> Unit = {
    Text(Strings.get("clear_history"))
}
