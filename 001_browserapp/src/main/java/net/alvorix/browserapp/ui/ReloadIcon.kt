/*
 * Draws the reload control as a Material Refresh arrow, described by the Strings text for
 * "reload".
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
 * The 16 dp modifier shrinks it from Icon's 24 dp default, matching StopIcon and CloseIcon.
 */
@Composable
fun ReloadIcon() = Icon(Icons.Filled.Refresh, Strings.get("reload"), Modifier.size(16.dp))
