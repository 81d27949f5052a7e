/*
 * Lays out the authentication dialog body: a prompt naming the host, then username and password
 * fields. Both fields read from and write to states the caller owns, and the caller later passes
 * those same states to the submit button. Each keystroke writes straight into its state, so the
 * caller always sees the current text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

/**
 * The body of the authentication dialog:
 * • Body text showing the host requiring authentication
 * • OutlinedTextField for username
 * • OutlinedTextField for password (masked)
 */
@Composable
internal fun AuthDialogFields(
    host: String,
    username: MutableState<String>,
    password: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Strings.fmt inserts the host into the localized auth_body template.
        Text(
            text = Strings.fmt("auth_body", host),
            style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            label = { Text(Strings["auth_username"]) },
            singleLine = true,
        )
        // PasswordVisualTransformation only masks what is drawn on screen; the password state
        // still holds the plain text.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text(Strings["auth_password"]) },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
    }
}
