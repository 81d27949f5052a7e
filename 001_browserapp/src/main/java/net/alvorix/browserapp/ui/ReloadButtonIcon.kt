/*
 * Composable slot that draws the Material refresh icon at 16 dp, labelled for accessibility with
 * the `reload` string from `Strings.get`.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

/**
 * `Modifier.size` overrides the icon's default 24 dp size, so the glyph fits inside a compact
 * button.
 */
val reloadButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.Refresh, Strings.get("reload"), Modifier.size(16.dp)) }
