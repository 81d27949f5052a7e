/*
 * Supplies one shared composable drawing the filled Delete icon, described for accessibility by
 * the "remove" string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

internal object RemoveDownloadButton {
    /**
     * Strings.get runs on every composition of this lambda, and the 18 dp size shrinks the icon
     * below Icon's 24 dp default.
     */
    val removeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, Strings.get("remove"), Modifier.size(18.dp))
    }
}
