/*
 * Builds the rows of the omnibox overflow menu as dropdown items split by dividers into four
 * groups: new tabs and page actions, destinations and tab recovery, zoom for the current tab, then
 * data clearing, settings and about. The caller owns the open flag passed as menu and the
 * clear-data handler. This function only lowers that flag and forwards each action to
 * BrowserController or to the handler. Click lambdas are remembered, so recomposition reuses them
 * while their keys stay the same.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Panel
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState

// Entries of the omnibox overflow menu; every entry closes the menu before acting.
@Composable
internal fun ColumnScope.OmniboxMenuContent(
    controller: BrowserController,
    tab: TabState,
    onClearData: () -> Unit,
    menu: MutableState<Boolean>,
) {
    // The three new-tab entries differ only in the TabKind passed to newTab, so their lambdas
    // depend on the controller alone and are keyed on it.
    DropdownMenuItem(
        text = OverflowNewTabLabel.content,
        onClick = remember(controller) { { menu.value = false; controller.newTab(TabKind.NORMAL) } },
    )
    DropdownMenuItem(
        text = OverflowNewPrivateTabLabel.content,
        onClick = remember(controller) { { menu.value = false; controller.newTab(TabKind.PRIVATE) } },
    )
    DropdownMenuItem(
        text = newTorTabMenuText,
        onClick = remember(controller) { { menu.value = false; controller.newTab(TabKind.TOR) } },
    )
    // Shown but disabled when tab.canGoForward is false. It is keyed on tab as well, because the
    // action targets this tab.
    DropdownMenuItem(
        text = { Text(Strings["forward"]) },
        enabled = tab.canGoForward,
        onClick = remember(controller, tab) { { menu.value = false; controller.goForward(tab) } },
    )
    // Hidden when the tab has no page, since there is nothing to bookmark; the label follows
    // isFavorite and the click flips it.
    if (tab.hasPage) {
        DropdownMenuItem(
            text = { BookmarkMenuTextContent(controller, tab) },
            onClick = remember(controller, tab) { { menu.value = false; controller.toggleFavorite(tab) } },
        )
    }
    HorizontalDivider()
    DropdownMenuItem(text = bookmarksMenuText, onClick = remember(controller) { { menu.value = false; controller.openToolbarDestination(ToolbarDestination.FAVORITES) } })
    // History and downloads are opened by assigning controller.panel directly, while bookmarks,
    // settings and about go through openToolbarDestination.
    DropdownMenuItem(text = historyMenuText, onClick = remember(controller) { { menu.value = false; controller.panel = Panel.HISTORY } })
    DropdownMenuItem(text = downloadsMenuText, onClick = remember(controller) { { menu.value = false; controller.panel = Panel.DOWNLOADS } })
    DropdownMenuItem(text = findMenuText, onClick = remember(controller, tab) { { menu.value = false; controller.openFind(tab) } })
    // Enabled state is read from the controller's tab store each time this composes.
    DropdownMenuItem(
        text = reopenClosedMenuText,
        enabled = controller.tabStore.canReopenClosed,
        onClick = remember(controller) { { menu.value = false; controller.reopenClosed() } },
    )
    HorizontalDivider()
    // The zoom entries act on the tab passed in, so their lambdas are rebuilt when the tab
    // changes.
    DropdownMenuItem(text = zoomInMenuText, onClick = remember(controller, tab) { { menu.value = false; controller.zoomIn(tab) } })
    DropdownMenuItem(text = zoomOutMenuText, onClick = remember(controller, tab) { { menu.value = false; controller.zoomOut(tab) } })
    DropdownMenuItem(text = zoomResetMenuText, onClick = remember(controller, tab) { { menu.value = false; controller.zoomReset(tab) } })
    HorizontalDivider()
    // Clearing data is left to the caller's onClearData, and the lambda is rebuilt when a
    // different handler is passed.
    DropdownMenuItem(
        text = clearDataMenuText,
        onClick = remember(onClearData) { { menu.value = false; onClearData() } },
    )
    DropdownMenuItem(text = settingsMenuText, onClick = remember(controller) { { menu.value = false; controller.openToolbarDestination(ToolbarDestination.SETTINGS) } })
    DropdownMenuItem(text = aboutMenuText, onClick = remember(controller) { { menu.value = false; controller.openToolbarDestination(ToolbarDestination.ABOUT) } })
}
