/*
 * Builds one Material tab for each entry of ChromeLogic.favoritesTabs, in that list's order. The
 * entry equal to selected is marked as chosen, and clicks are reported to onSelect, so the caller
 * owns and updates the selection.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable

internal class FavoritesTabStripContent(
    private val selected: FavoritesTab,
    private val onSelect: (FavoritesTab) -> Unit,
) {
    @Composable
    operator fun invoke() {
        for (tab in ChromeLogic.favoritesTabs) {
            // Each loop pass has its own tab value, so every click lambda reports the tab it was
            // built for.
            Tab(
                selected = tab == selected,
                onClick = { onSelect(tab) },
                enabled = true,
                text = { FavoritesTabLabel(tab)() },
            )
        }
    }
}
