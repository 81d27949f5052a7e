/*
 * Receiver-less composable content that shows the localized "menu_new_tab" text with default Text
 * styling.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

private val newTabMenuText: @Composable (() -> Unit) = {
                                Text(Strings.get("menu_new_tab"))
                            }
