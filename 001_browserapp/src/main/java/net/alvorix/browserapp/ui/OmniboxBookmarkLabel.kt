/*
 * Labels the bookmark menu entry. It asks the controller whether the tab is already a favorite,
 * then picks the remove or add string key.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState

@Composable
private fun OmniboxBookmarkLabel(controller: BrowserController, tab: TabState) {
    Text(Strings.get(if (controller.isFavorite(tab)) "menu_remove_bookmark" else "menu_add_bookmark"))
}
