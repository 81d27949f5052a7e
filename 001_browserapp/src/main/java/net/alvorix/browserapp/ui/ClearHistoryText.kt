/*
 * Renders the localized "clear_history" string as a plain Text composable.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object ClearHistoryText {
    @Composable
    operator fun invoke() {
        Text(Strings.get("clear_history"))
    }
}
