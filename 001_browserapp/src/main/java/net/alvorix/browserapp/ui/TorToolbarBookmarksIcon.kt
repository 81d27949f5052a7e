/*
 * Supplies one shared composable drawing the filled Star icon, described by the "menu_bookmarks"
 * string.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal object TorToolbarBookmarksIcon {
    /**
     * With no modifier it keeps Icon's default 24 dp size, and its tint comes from
     * ChromeLogic.toolbarIconTint instead of the container's content color.
     */
    val bookmarksIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Star, Strings.get("menu_bookmarks"), tint = ChromeLogic.toolbarIconTint)
    }
}
