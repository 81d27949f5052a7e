/*
 * Composable label that shows the text Strings.get returns for "dt_zoom_out", looked up on each
 * composition.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal val zoomOutMenuText: @Composable () -> Unit = { Text(Strings.get("dt_zoom_out")) }
