/*
 * Supplies one shared composable label showing the text Strings returns for the
 * "tor_connections_title" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorConnectionsButton {
    /**
     * The RowScope receiver matches row-typed content slots like a Button's.
     */
    val torConnectionsLabel: @Composable RowScope.() -> Unit = {
        Text(Strings.get("tor_connections_title"))
    }
}
