/*
 * Confirm button for the authentication dialog that hands the typed username and password to the
 * caller's submit callback.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import net.alvorix.browserapp.desktop.Strings

/**
 * The submit TextButton in the authentication dialog.
 * Calls [onSubmit] with the current values of [username] and [password].
 */
@Composable
internal fun AuthDialogSubmitButton(
    onSubmit: (String, String) -> Unit,
    username: MutableState<String>,
    password: MutableState<String>,
) {
    // Both states are read inside the click lambda, so the callback receives the values as they
    // stand at the moment of the click.
    TextButton(
        onClick = { onSubmit(username.value, password.value) },
    ) { Text(Strings["auth_sign_in"]) }
}
