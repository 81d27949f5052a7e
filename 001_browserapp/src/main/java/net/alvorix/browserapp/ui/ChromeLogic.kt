package net.alvorix.browserapp.ui

import androidx.compose.ui.graphics.Color
import net.alvorix.browserapp.tabs.SchemeClass
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.UrlLogic
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelText

object ChromeLogic {

    /** Omnibox indicator for a tab. Tor tabs always get the Tor indicator;
     *  otherwise it follows the URL's scheme class. */
    fun indicatorFor(kind: TabKind, url: String): OmniboxIndicator {
        // This check runs before classify, so a Tor tab shows the Tor indicator whatever its
        // scheme, https included.
        if (kind == TabKind.TOR) return OmniboxIndicator.TOR
        return when (UrlLogic.classify(url)) {
            SchemeClass.SECURE -> OmniboxIndicator.SECURE
            SchemeClass.INSECURE -> OmniboxIndicator.INSECURE
            SchemeClass.LOCAL -> OmniboxIndicator.LOCAL
            SchemeClass.INTERNAL -> OmniboxIndicator.INTERNAL
            // Only a URL with no scheme class marks private tabs. A private tab on an https page
            // shows SECURE.
            SchemeClass.NONE -> if (kind == TabKind.PRIVATE) OmniboxIndicator.PRIVATE else OmniboxIndicator.SEARCH
        }
    }

    /** Trailing omnibox action: STOP while loading, RELOAD once a page is shown,
     *  otherwise none. alwaysShow is ignored. */
    fun trailingFor(loading: Boolean, hasPage: Boolean, @Suppress("UNUSED_PARAMETER") alwaysShow: Boolean): OmniboxTrailing = when {
        // Loading is checked first, so a page being reloaded shows STOP, not RELOAD.
        loading -> OmniboxTrailing.STOP
        hasPage -> OmniboxTrailing.RELOAD
        else -> OmniboxTrailing.NONE
    }

    /** Shield icon face: outline when nothing is blocked, solid otherwise. */
    fun shieldFaceFor(shieldsTotal: Int): ShieldFace = if (shieldsTotal > 0) ShieldFace.SOLID else ShieldFace.OUTLINE

    /** Sub-screen opened for a toolbar destination. */
    fun subScreenFor(destination: ToolbarDestination): SubScreen = when (destination) {
        ToolbarDestination.FAVORITES -> SubScreen.FAVORITES
        ToolbarDestination.SETTINGS -> SubScreen.SETTINGS
        ToolbarDestination.ABOUT -> SubScreen.ABOUT
    }

    /** Action for a toolbar destination in Tor mode: Favorites opens in the
     *  space; Settings and About open in the main tab. */
    fun torActionFor(destination: ToolbarDestination): TorToolbarAction = when (destination) {
        // Unlike subScreenFor, Tor mode splits the destinations: only Favorites opens in the
        // space.
        ToolbarDestination.FAVORITES -> TorToolbarAction.OPEN_FAVORITES_IN_SPACE
        ToolbarDestination.SETTINGS -> TorToolbarAction.OPEN_SETTINGS_IN_MAIN
        ToolbarDestination.ABOUT -> TorToolbarAction.OPEN_ABOUT_IN_MAIN
    }

    val starDestination: ToolbarDestination = ToolbarDestination.FAVORITES
    /**
     * The overflow menu also lists FAVORITES, which starDestination already opens.
     */
    val overflowDestinations: List<ToolbarDestination> = listOf(
        ToolbarDestination.FAVORITES,
        ToolbarDestination.SETTINGS,
        ToolbarDestination.ABOUT,
    )
    val toolbarIconTint: Color = SentinelGreen
    val homeTitleColor: Color = SentinelText
    val favoritesTabs: List<FavoritesTab> = listOf(FavoritesTab.YOURS, FavoritesTab.RECOMMENDED)
}
