package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState

/** Label of the bookmark button: "remove" when the tab is a favorite, "add" otherwise. */
class UserFavoritesBookmarkButton(
    private val controller: BrowserController,
    private val tab: TabState,
) {
    /**
     * isFavorite is checked each time this composes. True picks the remove key and false the add
     * key, both resolved through Strings.
     */
    @Composable
    operator fun invoke(): Unit = Text(
        text = Strings.get(
            if (controller.isFavorite(tab)) "menu_remove_bookmark" else "menu_add_bookmark",
        ),
    )
}
