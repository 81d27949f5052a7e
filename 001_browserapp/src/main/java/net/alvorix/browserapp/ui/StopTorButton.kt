/*
 * Supplies one shared composable label showing the text Strings returns for the "tor_stop" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object StopTorButton {
    /**
     * Being a RowScope extension, it can fill a Button's or other row's content slot directly.
     */
    val torStopLabel: @Composable RowScope.() -> Unit = {
        Text(Strings.get("tor_stop"))
    }
}
