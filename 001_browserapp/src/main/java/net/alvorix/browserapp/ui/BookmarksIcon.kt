package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object BookmarksIcon {
    /**
     * Tint comes from ChromeLogic.toolbarIconTint, shared with MoreVertIcon, so both icons stay
     * one color.
     */
    val content: @Composable () -> Unit = {
        Icon(Icons.Filled.Star, Strings.get("menu_bookmarks"), tint = ChromeLogic.toolbarIconTint)
    }
}
