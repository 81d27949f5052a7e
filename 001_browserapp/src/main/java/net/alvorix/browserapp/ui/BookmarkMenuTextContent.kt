/*
 * Shows the bookmark menu item's localized text, picked from the controller's favorite check on
 * the tab.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState

/** Bookmark menu item label, switching between add and remove. */
@Composable
internal fun BookmarkMenuTextContent(
    controller: BrowserController,
    tab: TabState,
) {
    // True selects the remove key, false the add key.
    Text(
        Strings[if (controller.isFavorite(tab)) "menu_remove_bookmark" else "menu_add_bookmark"],
    )
}
