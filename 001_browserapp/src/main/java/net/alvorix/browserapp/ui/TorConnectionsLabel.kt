/*
 * Renders the text for the "tor_connections_title" key as a Text, shaped as RowScope content for a
 * button label.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

val torConnectionsLabel: @Composable RowScope.() -> Unit = {
    Text(Strings.get("tor_connections_title"))
}
