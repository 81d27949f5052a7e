/*
 * Builds the body of the sign-in dialog: a prompt naming the host, then username and password
 * fields. Each edit is written straight into MutableState objects owned by the caller. The submit
 * button reads those same objects, so it always sees the current text.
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
 * Returns a lambda rather than drawing anything; the fields appear only when the caller invokes it
 * inside a composition.
 */
@Composable
@Suppress("TopLevelComposableFunctions")
internal fun TorAuthDialogFields(
    host: String,
    username: MutableState<String>,
    password: MutableState<String>
): @Composable (() -> Unit) = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                  // auth_body is formatted with host, so the prompt shows which host is asking.
                  Text(
      text = Strings.fmt("auth_body", host),
      style = MaterialTheme.typography.bodyMedium,
)
                  // singleLine keeps the value on one horizontally scrolling line.
                  OutlinedTextField(
      value = username.value,
      onValueChange = { username.value = it },
      label = { TorAuthUsernameLabel() },
      singleLine = true,
)
                  // The mask changes only what is drawn; password still holds the plain
                  // typed text.
                  OutlinedTextField(
      value = password.value,
      onValueChange = { password.value = it },
      label = { TorAuthPasswordLabel() },
      singleLine = true,
      visualTransformation = PasswordVisualTransformation(),
)
                }
                }
