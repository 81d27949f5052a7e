/*
 * Menu label content that shows the localized "dt_menu_about" string as Text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

val aboutMenuText: @Composable () -> Unit = { Text(Strings.get("dt_menu_about")) }
