/*
 * Draws the forward-arrow icon, using the auto-mirrored variant so it points the other way in
 * right-to-left layouts.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorForwardIcon {

    @Composable
    operator fun invoke() {
                        // The localized forward string also serves as the accessibility content
                        // description.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward,
                            contentDescription = Strings.get("forward"),
                        )
                    }
}
