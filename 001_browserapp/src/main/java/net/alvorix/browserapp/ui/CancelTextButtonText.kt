/*
 * Renders one Text composable showing the localized string stored under the "cancel" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object CancelTextButtonText {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(Strings.get("cancel"))
    }
}
