/*
 * Cancel button for the clear-data dialog that closes it by setting the shared visibility state to
 * false, leaving browsing data untouched.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import net.alvorix.browserapp.desktop.Strings

/**
 * The "Cancel" TextButton in the clear-data dialog.
 * Hides the dialog via [showClearData] without clearing anything.
 */
@Composable
internal fun ClearDataCancelButton(
    showClearData: MutableState<Boolean>,
) {
    // This is the same state that the confirm button resets.
    TextButton(
        onClick = { showClearData.value = false },
    ) { Text(Strings["cancel"]) }
}
