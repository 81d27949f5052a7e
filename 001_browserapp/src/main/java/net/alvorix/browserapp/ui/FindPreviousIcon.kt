/*
 * Draws the previous-match button as an upward chevron, described by the Strings text for
 * "find_previous".
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.Strings

/**
 * 18 dp, a little larger than the 16 dp stop, reload and close icons; FindNextIcon uses the same
 * size.
 */
@Composable
fun FindPreviousIcon() = Icon(
    Icons.Filled.KeyboardArrowUp, Strings.get("find_previous"), Modifier.size(18.dp))
