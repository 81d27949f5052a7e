/*
 * Composable that shows, as Material3 Text, the string Strings.get returns for key
 * "dt_menu_about".
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

@Composable
fun AboutMenuLabel() {
    Text(Strings.get("dt_menu_about"))
}
