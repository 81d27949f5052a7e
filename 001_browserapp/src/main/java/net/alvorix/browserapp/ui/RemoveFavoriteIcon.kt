/*
 * Draws the Material filled Delete icon at a fixed 18 dp size, with the "remove" string as its
 * accessibility content description.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.Strings

/**
 * Has no RowScope receiver, so this lambda fits plain composable slots such as an icon button's
 * content.
 */
val removeFavoriteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Delete,
        contentDescription = Strings.get("remove"),
        modifier = Modifier.size(18.dp),
    )
}
