/*
 * Receiver-less composable content that shows the localized "auth_password" text with default
 * styling, for plain () -> Unit slots.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

private val authPasswordLabel: @Composable (() -> Unit) = {
                            Text(Strings.get("auth_password"))
                        }
