/*
 * Composable that draws the Material filled Close icon at a fixed 13dp square size.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CloseIconSmall() {
    // The null contentDescription gives accessibility services no label for this icon.
    Icon(Icons.Filled.Close, null, modifier = Modifier.size(13.dp))
}
