/*
 * Renders the controller's current toast message as padded body-medium text for the toast overlay.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController

@Composable
internal fun ToastOverlayMessage(controller: BrowserController) {
    // Shows controller.toastText as is; nothing here decides whether a toast is visible or when it
    // hides.
    Text(
        text = controller.toastText,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
}
