/*
 * Composable slot that draws a small 13 dp close icon with no text description.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A null `contentDescription` makes accessibility services skip the icon. The icon therefore needs
 * a labelled parent if it is the only content of a clickable control.
 */
val smallCloseIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = null, modifier = Modifier.size(13.dp)) }
