/*
 * Shows the localized title for one favorites tab by choosing a string key from the tab value and
 * displaying the looked-up text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal class FavoritesTabLabel(private val tab: FavoritesTab) {
    @Composable
    operator fun invoke() {
        // This when has no else branch, so a new FavoritesTab value will not compile until it gets
        // its own key here.
        val key = when (tab) {
            FavoritesTab.YOURS -> "bookmarks_title"
            FavoritesTab.RECOMMENDED -> "favorites_tab_recommendations"
        }
        Text(
            text = Strings.get(key),
        )
    }
}
