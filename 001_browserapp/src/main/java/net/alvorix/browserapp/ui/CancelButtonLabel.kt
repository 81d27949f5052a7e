/*
 * Shows the text Strings.get returns for "cancel"; its RowScope receiver restricts it to
 * Row-scoped slots, such as button content.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("cancel")) }
