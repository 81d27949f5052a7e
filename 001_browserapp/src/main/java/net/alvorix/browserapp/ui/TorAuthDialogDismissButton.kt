/*
 * Supplies the dialog's cancel button, which calls onDismiss and passes on no field values.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

/**
 * Returns the button as a lambda, so the caller decides where it is drawn.
 */
@Composable
@Suppress("TopLevelComposableFunctions")
internal fun TorAuthDialogDismissButton(onDismiss: () -> Unit): @Composable (() -> Unit) = {
                TextButton(
    onClick = onDismiss,
) {
  Text(
      text = Strings.get("cancel"),
)
}
                }
