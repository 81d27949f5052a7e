/*
 * Composable slot that draws the close icon at 16 dp, labelled with the `close` string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings

/**
 * The glyph and size are the same as the slot labelled `stop`. Only the text key differs, so
 * screen readers tell the two buttons apart.
 */
val closeButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, Strings.get("close"), Modifier.size(16.dp)) }
