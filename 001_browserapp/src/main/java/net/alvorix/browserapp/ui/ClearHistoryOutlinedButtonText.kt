/*
 * Renders one Text composable with the localized string stored under the "clear_history" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object ClearHistoryOutlinedButtonText {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(Strings.get("clear_history"))
    }
}
