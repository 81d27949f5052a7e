/*
 * Composable slot that draws the Material close icon at 16 dp, labelled for accessibility with
 * the `stop` string from `Strings.get`.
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

val stopButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, Strings.get("stop"), Modifier.size(16.dp)) }
