/*
 * Draws a 16 dp Material Close cross, described by the Strings text for "close".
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
 * Looks identical to StopIcon, so the content description is the only difference assistive tools
 * report.
 */
@Composable
fun CloseIcon() = Icon(Icons.Filled.Close, Strings.get("close"), Modifier.size(16.dp))
