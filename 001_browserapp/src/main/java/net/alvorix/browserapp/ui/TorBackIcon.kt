/*
 * Draws the back-arrow icon, using the auto-mirrored variant so it points the other way in
 * right-to-left layouts.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorBackIcon {

    @Composable
    operator fun invoke() {
                        // The same localized back string is used as the content description read
                        // by accessibility services.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = Strings.get("back"),
                        )
                    }
}
