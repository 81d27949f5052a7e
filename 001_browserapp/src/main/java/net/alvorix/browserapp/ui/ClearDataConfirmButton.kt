/*
 * Confirm button for the clear-data dialog that clears browsing data through the controller and
 * then closes the dialog.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings

/**
 * The confirm TextButton in the clear-data dialog.
 * Calls [BrowserController.clearBrowsingData], then hides the dialog via [showClearData].
 */
@Composable
internal fun ClearDataConfirmButton(
    controller: BrowserController,
    showClearData: MutableState<Boolean>,
) {
    // Clearing runs first and the flag is reset afterwards on the same click; setting
    // showClearData to false is what hides the dialog.
    TextButton(
        onClick = {
            controller.clearBrowsingData()
            showClearData.value = false
        },
    ) { Text(Strings["clear"]) }
}
