/*
 * Composable slot that renders, as a text label, the string `Strings.get` returns for the
 * `clear_data_title` key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

val clearDataTitleText: @Composable () -> Unit = { Text(Strings.get("clear_data_title")) }
