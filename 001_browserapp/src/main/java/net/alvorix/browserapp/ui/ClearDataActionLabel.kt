/*
 * Shows the text that Strings.get returns for "dt_clear_data_action"; its RowScope receiver means
 * it fills a Row-scoped slot, such as a button's content.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal val clearDataActionLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_clear_data_action")) }
