/*
 * Draws the stop glyph as a Material Close cross at a fixed 16 dp, described by the Strings text
 * for "stop".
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
 * Same glyph and size as CloseIcon, so only the description key tells the two apart.
 */
@Composable
fun StopIcon() = Icon(Icons.Filled.Close, Strings.get("stop"), Modifier.size(16.dp))
