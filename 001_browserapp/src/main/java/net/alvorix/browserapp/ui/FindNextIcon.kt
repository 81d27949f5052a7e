/*
 * Draws the next-match button as a downward chevron at 18 dp, described by the Strings text for
 * "find_next".
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.Strings

/**
 * Mirrors FindPreviousIcon in size and differs only in arrow direction and key.
 */
@Composable
fun FindNextIcon() = Icon(
    Icons.Filled.KeyboardArrowDown, Strings.get("find_next"), Modifier.size(18.dp))
