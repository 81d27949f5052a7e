/*
 * Composable slot with a `RowScope` receiver that shows the `dt_retry` text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The `RowScope` receiver lets this slot fill content parameters that expect a row, such as a
 * button's content.
 */
val pageRetryLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_retry")) }
