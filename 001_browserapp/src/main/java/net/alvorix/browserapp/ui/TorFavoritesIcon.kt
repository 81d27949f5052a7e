/*
 * Draws a filled star as the bookmarks toolbar icon, labelled for accessibility with the
 * menu_bookmarks string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorFavoritesIcon {

    @Composable
    operator fun invoke() {
                        // The tint reads ChromeLogic.toolbarIconTint, the same value TorMoreIcon
                        // uses, so changing it recolors both icons.
                        Icon(
                            Icons.Filled.Star,
                            contentDescription = Strings.get("menu_bookmarks"),
                            tint = ChromeLogic.toolbarIconTint,
                        )
                    }
}
