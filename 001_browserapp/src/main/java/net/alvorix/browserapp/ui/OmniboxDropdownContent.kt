/*
 * Builds the overflow menu for the omnibox as Compose dropdown entries. Each entry first closes
 * the menu by writing false into the MutableState flag it shares with the caller, then passes the
 * action to BrowserController for the given tab. Because the flag is cleared first, every choice
 * dismisses the menu, whatever the action then does. Dividers split the entries into four groups:
 * tab creation and navigation; favorites, panels and find; zoom; and data, settings and about.
 * Clear Data is the only entry that leaves its work to a callback from the caller.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Panel
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState

/**
 * Holds the controller, the tab the menu acts on, the clear-data callback and the menu's open
 * flag. Content is an extension on ColumnScope, so it must be called inside a column body such as
 * a DropdownMenu's content.
 */
private class OmniboxDropdownContent(
    private val controller: BrowserController,
    private val tab: TabState,
    private val onClearData: () -> Unit,
    private val menu: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        // The three new-tab entries differ only in the TabKind they pass: NORMAL, PRIVATE or TOR.
        // None of them reads the current tab.
        DropdownMenuItem(
            text = { Text("New Tab") },
            onClick = {
                menu.value = false
                controller.newTab(TabKind.NORMAL)
            },
        )
        DropdownMenuItem(
            text = { Text("New Private Tab") },
            onClick = {
                menu.value = false
                controller.newTab(TabKind.PRIVATE)
            },
        )
        DropdownMenuItem(
            text = { Text("New Tor Tab") },
            onClick = {
                menu.value = false
                controller.newTab(TabKind.TOR)
            },
        )
        // This entry is disabled whenever tab.canGoForward is false, so its click handler runs
        // only when the tab reports it can go forward.
        DropdownMenuItem(
            text = { Text("Forward") },
            onClick = {
                menu.value = false
                controller.goForward(tab)
            },
            enabled = tab.canGoForward,
        )
        // This entry appears only when the tab has a page. Its label comes from asking isFavorite
        // about tab.ui.address while composing, so a favorited address reads "Unfavorite Page".
        // toggleFavorite then flips that state.
        if (tab.hasPage) {
            DropdownMenuItem(
                text = {
                    Text(if (controller.isFavorite(tab)) "Unfavorite Page" else "Favorite Page")
                },
                onClick = {
                    menu.value = false
                    controller.toggleFavorite(tab)
                },
            )
        }
        HorizontalDivider()
        // Favorites, Settings and About are opened through openToolbarDestination, while History
        // and Downloads are switched by setting panel.
        DropdownMenuItem(
            text = { Text("Favorites") },
            onClick = {
                menu.value = false
                controller.openToolbarDestination(ToolbarDestination.FAVORITES)
            },
        )
        DropdownMenuItem(
            text = { Text("History") },
            onClick = {
                menu.value = false
                controller.panel = Panel.HISTORY
            },
        )
        DropdownMenuItem(
            text = { Text("Downloads") },
            onClick = {
                menu.value = false
                controller.panel = Panel.DOWNLOADS
            },
        )
        DropdownMenuItem(
            text = { Text("Find in Page") },
            onClick = {
                menu.value = false
                controller.openFind(tab)
            },
        )
        // Enabled from tabStore.canReopenClosed, so when that is false the entry is disabled and
        // reopenClosed is not called from here.
        DropdownMenuItem(
            text = { Text("Reopen Closed") },
            onClick = {
                menu.value = false
                controller.reopenClosed()
            },
            enabled = controller.tabStore.canReopenClosed,
        )
        HorizontalDivider()
        // The three zoom entries act only on this tab. The step size and the reset level are left
        // to the controller.
        DropdownMenuItem(
            text = { Text("Zoom In") },
            onClick = {
                menu.value = false
                controller.zoomIn(tab)
            },
        )
        DropdownMenuItem(
            text = { Text("Zoom Out") },
            onClick = {
                menu.value = false
                controller.zoomOut(tab)
            },
        )
        DropdownMenuItem(
            text = { Text("Reset Zoom") },
            onClick = {
                menu.value = false
                controller.zoomReset(tab)
            },
        )
        HorizontalDivider()
        // This entry never calls the controller; what gets cleared is left to the onClearData
        // callback supplied by the caller.
        DropdownMenuItem(
            text = { Text("Clear Data...") },
            onClick = {
                menu.value = false
                onClearData()
            },
        )
        DropdownMenuItem(
            text = { Text("Settings") },
            onClick = {
                menu.value = false
                controller.openToolbarDestination(ToolbarDestination.SETTINGS)
            },
        )
        DropdownMenuItem(
            text = { Text("About") },
            onClick = {
                menu.value = false
                controller.openToolbarDestination(ToolbarDestination.ABOUT)
            },
        )
    }
}
