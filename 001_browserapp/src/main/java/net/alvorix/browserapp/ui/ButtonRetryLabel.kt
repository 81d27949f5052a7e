/*
 * Composable that shows the string Strings.get returns for "dt_retry" as Material3 Text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

@Composable
fun RowScope.ButtonRetryLabel() {
    Text(Strings.get("dt_retry"))
}
