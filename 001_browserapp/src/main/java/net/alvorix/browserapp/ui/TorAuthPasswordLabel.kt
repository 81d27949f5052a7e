/*
 * Renders the password field's label as a Compose Text, with the wording looked up from Strings
 * under the key auth_password.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorAuthPasswordLabel {

    @Composable
    operator fun invoke() {
                    Text(Strings.get("auth_password"))
                }
}
