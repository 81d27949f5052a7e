/*
 * Supplies one shared composable label showing the text Strings returns for the
 * "dt_download_cancel" key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object CancelDownloadButton {
    /**
     * Its RowScope receiver matches row-typed content slots, such as a Material3 Button's content.
     */
    val cancelDownloadLabel: @Composable RowScope.() -> Unit = {
        Text(Strings.get("dt_download_cancel"))
    }
}
