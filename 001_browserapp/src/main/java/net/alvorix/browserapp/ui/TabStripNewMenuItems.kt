package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.tabs.TabKind

/**
 * Items of the "+" dropdown in the tab strip: each closes the menu and opens a new tab of its kind.
 */
@Composable
internal fun ColumnScope.TabStripNewMenuItems(
    controller: BrowserController,
    newMenu: MutableState<Boolean>,
) {
    // The menu is closed before the new tab opens.
    DropdownMenuItem(text = TabStripNewTabLabel.content, onClick = { newMenu.value = false; controller.newTab(TabKind.NORMAL) })
    DropdownMenuItem(text = TabStripNewPrivateTabLabel.content, onClick = { newMenu.value = false; controller.newTab(TabKind.PRIVATE) })
    DropdownMenuItem(text = newTorTabMenuText, onClick = { newMenu.value = false; controller.newTab(TabKind.TOR) })
}
