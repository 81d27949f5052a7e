/*
 * Composable slot with a `RowScope` receiver that shows the `dt_retry` text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The key and type are the same as in `pageRetryLabel`, so both slots render identical
 * text.
 */
val torWindowRetryLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_retry")) }
