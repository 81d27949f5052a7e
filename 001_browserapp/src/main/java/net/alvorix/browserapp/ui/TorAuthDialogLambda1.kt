package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.alvorix.browserapp.desktop.Strings

/**
 * Both states are read only when the button is clicked, so the submitted values are the latest
 * typed text.
 */
@Composable
@Suppress("TopLevelComposableFunctions")
internal fun TorAuthDialogLambda1(
    onSubmit: (String, String) -> Unit,
    usernameDelegate: MutableState<String>,
    passwordDelegate: MutableState<String>
): @Composable (() -> Unit) = {
                TextButton(
    onClick = { onSubmit(usernameDelegate.value, passwordDelegate.value) },
) {
  Text(
      text = Strings.get("auth_sign_in"),
)
}
                }
