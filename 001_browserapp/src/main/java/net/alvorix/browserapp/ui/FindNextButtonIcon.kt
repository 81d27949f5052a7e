/*
 * Composable slot that draws a down-arrow icon at 18 dp, labelled with the `find_next` string.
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
 * This icon is sized to match the 18 dp up-arrow, so the two arrow buttons look alike. The
 * description comes from `Strings.get` at each recomposition.
 */
val findNextButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.KeyboardArrowDown, Strings.get("find_next"), Modifier.size(18.dp)) }
