/*
 * Supplies the dialog's sign-in button, which passes the current username and password to
 * onSubmit.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.alvorix.browserapp.desktop.Strings

/**
 * The state values are read when the button is clicked, not when the lambda is built, so edits
 * made after the dialog opens are included.
 */
@Composable
@Suppress("TopLevelComposableFunctions")
internal fun TorAuthDialogSubmitButton(
    onSubmit: (String, String) -> Unit,
    username: MutableState<String>,
    password: MutableState<String>
): @Composable (() -> Unit) = {
                TextButton(
    onClick = { onSubmit(username.value, password.value) },
) {
  Text(
      text = Strings.get("auth_sign_in"),
)
}
                }
