/*
 * Renders FavoritesPanel for the given controller, adding no layout or state of its own.
 */
package net.alvorix.browserapp.ui

import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.BrowserController

internal class PanelSurfaceFavorites(private val controller: BrowserController) {
    @Composable
    operator fun invoke() {
        FavoritesPanel(controller)
    }
}
