/*
 * Composable slot with a `RowScope` receiver that shows the `dt_tor_window_open` text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The text is looked up by key through `Strings.get` each time the slot composes.
 */
val openTorWindowLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_tor_window_open")) }
