/*
 * Supplies one shared composable label showing the text Strings returns for the "tor_start" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object StartTorButton {
    /**
     * The RowScope receiver fits it to row-typed content slots such as a Button's content.
     */
    val torStartLabel: @Composable RowScope.() -> Unit = {
        Text(Strings.get("tor_start"))
    }
}
