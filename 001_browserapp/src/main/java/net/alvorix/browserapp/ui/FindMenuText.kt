/*
 * Composable label that shows the text Strings.get returns for "menu_find", looked up on each
 * composition.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal val findMenuText: @Composable () -> Unit = { Text(Strings.get("menu_find")) }
