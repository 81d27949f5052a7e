/*
 * Renders the text for the "dt_favorites_import" key as a Text, shaped as RowScope content for a
 * button label.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val favoritesImportLabel: @Composable RowScope.() -> Unit = {
    Text(Strings.get("dt_favorites_import"))
}
