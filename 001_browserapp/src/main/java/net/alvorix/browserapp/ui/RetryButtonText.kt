/*
 * Shows the Strings text for "dt_retry"; the RowScope receiver limits calls to row content such as
 * a Button's.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
fun RowScope.RetryButtonText() {
    Text(Strings.get("dt_retry"))
}
