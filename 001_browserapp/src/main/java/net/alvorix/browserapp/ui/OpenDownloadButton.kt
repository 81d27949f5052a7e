/*
 * Supplies one shared composable label showing the text Strings returns for the "dt_download_open"
 * key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object OpenDownloadButton {
    /**
     * The RowScope receiver lets it be passed straight into row-typed content slots like a
     * Button's.
     */
    val openDownloadLabel: @Composable RowScope.() -> Unit = {
        Text(Strings.get("dt_download_open"))
    }
}
