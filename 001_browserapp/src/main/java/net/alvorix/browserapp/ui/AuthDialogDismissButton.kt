/*
 * Cancel button for the authentication dialog; clicking it only runs the caller's dismiss callback
 * and changes no state here.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The "Cancel" TextButton in the authentication dialog.
 * Calls [onDismiss].
 */
@Composable
internal fun AuthDialogDismissButton(
    onDismiss: () -> Unit,
) {
    TextButton(
        onClick = onDismiss,
    ) { Text(Strings["cancel"]) }
}
