/*
 * Shows the Strings text for "auth_title"; with no RowScope receiver, it can be placed anywhere.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
fun AuthTitleText() {
    Text(Strings.get("auth_title"))
}
