package net.alvorix.browserapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tabs.UrlLogic
import net.alvorix.browserapp.tor.TorHttpWarning
import net.alvorix.browserapp.tor.TorWindowController
import net.alvorix.browserapp.ui.theme.SentinelAmber
import net.alvorix.browserapp.ui.theme.SentinelBlack
import net.alvorix.browserapp.ui.theme.SentinelContainer
import net.alvorix.browserapp.ui.theme.SentinelContainerHigh
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelSurface
import net.alvorix.browserapp.ui.theme.SentinelText

/**
 * The Tor child process's window: its own tab strip, toolbar, find bar, page area and status
 * bar, all driven by [controller].
 *
 * The controller's tab store and per-tab state are not Compose state; only this function reads
 * them (through the controller's snapshot getters), and the pieces below get plain values, so
 * a bump() recomposes them with what changed.
 */
@Composable
fun TorBrowserWindow(controller: TorWindowController) {
    val tabs = controller.tabsSnapshot()
    val tab = controller.selectedTab
    val ui = tab?.let { controller.uiFor(it.id) }
    // The surface gives untinted icons and text the theme's content colour.
    Surface(Modifier.fillMaxSize(), color = SentinelBlack) {
        Column {
            TorTabStrip(controller, tabs, tab?.id)
            if (tab != null && ui != null) {
                TorToolbar(
                    controller, tab,
                    blocked = controller.shields.totalFor(tab.id),
                    protectionOn = controller.protectionOn(tab),
                )
                TorHttpNote(tab.url)
                if (ui.findOpen) {
                    // The field keeps the tab's last query when the bar opens again.
                    val query = remember(tab.id) { mutableStateOf(ui.findQuery) }
                    TorFindBarContent(controller, tab, query, ui)
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                val error = ui?.error
                // The engine view that held the keyboard left with the last tab: this tab's view takes
                // the keyboard, or, where none shows, the window's own component.
                LaunchedEffect(tab?.id) {
                    if (tab == null || !controller.pageKeyboardHandover) return@LaunchedEffect
                    controller.pageKeyboardHandover = false
                    controller.host.browserFor(tab.id)?.takeIf { it.uiComponent.isShowing }?.setFocus(true)
                        ?: controller.frameProvider()?.mostRecentFocusOwner?.requestFocus()
                }
                when {
                    controller.favoritesOpen -> TorFavoritesList(controller)
                    tab == null -> {}
                    !tab.hasPage -> TorHomeSurface(controller, tab)
                    error != null -> Message(Strings.get("error_page_title"), Strings.fmt("error_page_body", error)) {
                        Button({ controller.reload(tab) }) { RetryButtonText() }
                    }
                    controller.host.isFailed() -> Message(Strings.get("dt_engine_failed_title"), "")
                    else -> TorPage(controller, tab.id, controller.host.hasBrowser(tab.id))
                }
            }
            TorStatusBar(controller.statusText, tab?.url.orEmpty(), tab?.let { controller.shields.totalFor(it.id) } ?: 0)
        }
    }
    controller.pendingAuth?.let { request ->
        // Fresh fields for each prompt.
        val username = remember(request) { mutableStateOf("") }
        val password = remember(request) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = controller::dismissAuth,
            confirmButton = TorAuthDialogSubmitButton(controller::answerAuth, username, password),
            dismissButton = TorAuthDialogDismissButton(controller::dismissAuth),
            title = { AuthTitleText() },
            text = TorAuthDialogFields(request.host, username, password),
        )
    }
}

/** Tab strip: one chip per Tor tab, the "+" button and the connected badge. */
@Composable
private fun TorTabStrip(controller: TorWindowController, tabs: List<TabState>, selectedId: String?) {
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The chips scroll when they outgrow the strip; "+" follows the last one.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Row(Modifier.weight(1f, fill = false).horizontalScroll(rememberScrollState())) {
                tabs.forEach { TorTabChip(controller, it, it.id == selectedId) }
            }
            IconButton(onClick = { controller.newTab() }) { TorNewTabIcon() }
        }
        TorConnectedLabel()
    }
}

/** One tab: title (or host, or untitled) and a close button; closing the last tab closes the window. */
@Composable
private fun TorTabChip(controller: TorWindowController, tab: TabState, selected: Boolean) {
    Row(
        Modifier.padding(end = 4.dp).clip(RoundedCornerShape(8.dp))
            .background(if (selected) SentinelContainerHigh else SentinelContainer)
            .clickable { controller.selectTab(tab.id) }
            .padding(start = 10.dp, top = 4.dp, end = 2.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            tab.title.ifBlank { UrlLogic.hostOf(tab.url) }.ifBlank { Strings.get("tab_untitled") },
            Modifier.width(140.dp),
            color = if (selected) SentinelText else SentinelMuted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall,
        )
        IconButton(onClick = { controller.closeTab(tab.id) }, modifier = Modifier.size(22.dp)) {
            TorTabCloseIcon()
        }
    }
}

/** Back, forward, stop/reload, the address pill, shields, the favorites star and the overflow menu. */
@Composable
private fun TorToolbar(controller: TorWindowController, tab: TabState, blocked: Int, protectionOn: Boolean) {
    // Favorites opens inside this window; Settings and About open in the main window.
    val onDestination: (ToolbarDestination) -> Unit = { destination ->
        when (ChromeLogic.torActionFor(destination)) {
            TorToolbarAction.OPEN_FAVORITES_IN_SPACE -> controller.showFavorites()
            TorToolbarAction.OPEN_SETTINGS_IN_MAIN,
            TorToolbarAction.OPEN_ABOUT_IN_MAIN -> controller.requestSurface(destination)
        }
    }
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = { controller.goBack(tab) }, enabled = tab.canGoBack) { TorBackIcon() }
        IconButton(onClick = { controller.goForward(tab) }, enabled = tab.canGoForward) { TorOmniboxForwardIcon(tab) }
        IconButton(onClick = { if (tab.loading) controller.stop(tab) else controller.reload(tab) }, enabled = tab.hasPage) {
            if (tab.loading) TorStopIcon() else TorReloadIcon()
        }
        val text = remember(tab.id) { mutableStateOf(tab.url) }
        val focused = remember(tab.id) { mutableStateOf(false) }
        // A page the tab moves to replaces the shown address unless the user is editing it.
        LaunchedEffect(tab.url) { if (!focused.value) text.value = tab.url }
        Box(
            Modifier.weight(1f).height(36.dp).clip(RoundedCornerShape(18.dp)).background(SentinelContainer),
            contentAlignment = Alignment.CenterStart,
        ) {
            TorOmniboxPillContent(tab, controller, text, LocalFocusManager.current, remember { FocusRequester() }, focused)
        }
        TorShields(controller, tab, blocked, protectionOn)
        IconButton(onClick = { onDestination(ChromeLogic.starDestination) }) { TorFavoritesIcon() }
        val menu = remember { mutableStateOf(false) }
        Box {
            IconButton(onClick = { menu.value = true }) { TorMoreIcon() }
            DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                OverflowMenuContent(onDestination, menu)
                HorizontalDivider()
                TorMenuItem(menu, findMenuText) { controller.openFind(tab) }
                TorMenuItem(menu, zoomInMenuText) { controller.zoomIn(tab) }
                TorMenuItem(menu, zoomOutMenuText) { controller.zoomOut(tab) }
                TorMenuItem(menu, zoomResetMenuText) { controller.zoomReset(tab) }
            }
        }
    }
}

/** A menu entry that closes the menu before it acts. */
@Composable
private fun TorMenuItem(menu: MutableState<Boolean>, label: @Composable () -> Unit, onClick: () -> Unit) {
    DropdownMenuItem(text = label, onClick = {
        menu.value = false
        onClick()
    })
}

/** Shields button with the blocked-count badge; it opens the tab's protection switch. */
@Composable
private fun TorShields(controller: TorWindowController, tab: TabState, blocked: Int, protectionOn: Boolean) {
    val open = remember { mutableStateOf(false) }
    Box {
        ShieldsButton(tab, onShields = { open.value = true }, blocked = blocked)
        if (blocked > 0) {
            Badge(Modifier.align(Alignment.TopEnd), containerColor = SentinelGreen) { TorOmniboxBadgeText(blocked) }
        }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp).width(300.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(Strings.get("shields_tab_protection"), Modifier.weight(1f), color = SentinelText)
                    Switch(checked = protectionOn, onCheckedChange = { controller.setProtection(tab, it) })
                }
                Text(Strings.get("tor_shields_note"), color = SentinelMuted, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** The plain-http note: clearnet http is not encrypted end to end; an onion service is. */
@Composable
private fun TorHttpNote(url: String) {
    val (key, color) = when (TorHttpWarning.forUrl(url)) {
        TorHttpWarning.Warning.NONE -> return
        TorHttpWarning.Warning.CLEARNET_HTTP_UNENCRYPTED -> "tor_http_note" to SentinelAmber
        TorHttpWarning.Warning.ONION_TRANSPORT_ENCRYPTED -> "tor_onion_note" to SentinelGreen
    }
    Text(
        Strings.get(key),
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 12.dp, vertical = 4.dp),
        color = color,
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * The page: the tab's browser component, once the engine has made it. [hasBrowser] is passed in so
 * that this recomposes when the browser appears.
 */
@Composable
private fun TorPage(controller: TorWindowController, tabId: String, hasBrowser: Boolean) {
    val browser = controller.host.browserFor(tabId)
    if (!hasBrowser || browser == null) {
        Message(Strings.get("page_loading"), "")
        return
    }
    // One panel per tab, so a tab switch shows that tab's component.
    key(tabId) {
        SwingPanel(factory = { browser.uiComponent }, modifier = Modifier.fillMaxSize())
    }
}

/** A blank tab: the Tor note and the address field. */
@Composable
private fun TorHomeSurface(controller: TorWindowController, tab: TabState) {
    val query = remember(tab.id) { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(Strings.get("tor_space_title"), color = SentinelText, style = MaterialTheme.typography.headlineSmall)
        Text(
            Strings.get("tor_home_note"),
            Modifier.padding(top = 8.dp, bottom = 20.dp),
            color = SentinelMuted,
            style = MaterialTheme.typography.bodyMedium,
        )
        Box(
            Modifier.width(560.dp).height(44.dp).clip(RoundedCornerShape(22.dp)).background(SentinelContainer),
            contentAlignment = Alignment.CenterStart,
        ) {
            TorHomeSurfaceContent(controller, tab, query, focusManager)()
        }
    }
}

/** Favorites, read from the shared store; one opens in the selected tab. */
@Composable
private fun TorFavoritesList(controller: TorWindowController) {
    Column(Modifier.fillMaxSize().background(SentinelSurface)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = controller::hideFavorites) { TorBackIcon() }
            Text(Strings.get("bookmarks_title"), color = SentinelText, style = MaterialTheme.typography.titleMedium)
        }
        val favorites = controller.favoritesSnapshot()
        if (favorites.isEmpty()) {
            Text(Strings.get("bookmarks_empty"), Modifier.padding(16.dp), color = SentinelMuted)
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(favorites) { fav ->
                Box(Modifier.fillMaxWidth().clickable { controller.openFavorite(fav.url) }.padding(horizontal = 8.dp, vertical = 4.dp)) {
                    FavoriteLabel(fav)
                }
            }
        }
    }
}

/** One line of hover text (or the address) and the blocked count. */
@Composable
private fun TorStatusBar(hover: String, url: String, blocked: Int) {
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 10.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            hover.ifBlank { url },
            Modifier.weight(1f),
            color = SentinelMuted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall,
        )
        if (blocked > 0) {
            Text(Strings.fmt("shields_blocked_total", blocked), color = SentinelGreen, style = MaterialTheme.typography.labelSmall)
        }
    }
}
