/*
 * Composable slot with a `RowScope` receiver that shows the `dt_tor_window_raise` text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * Because of the `RowScope` receiver, this slot can be passed as a button's content lambda.
 */
val raiseTorWindowLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_tor_window_raise")) }
