/*
 * Composable slot that draws an up-arrow icon at 18 dp, labelled with the `find_previous` string.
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
 * This icon is 2 dp larger than the 16 dp close and reload icons. The text description lets screen
 * readers announce the action, because the arrow glyph carries no words.
 */
val findPreviousButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.KeyboardArrowUp, Strings.get("find_previous"), Modifier.size(18.dp)) }
