/*
 * The main browser window: tab strip, toolbar with the address pill, favorites bar, find bar, the
 * page area (or the open panel in its place), toast and status bar, plus the clear-data and auth
 * dialogs. Ctrl key combinations go through handleChromeShortcut before the focused element sees
 * them: [BrowserWindowShortcutHandler] is the Window's own key handler (Main.kt passes it), so it
 * sees them even while no element holds the keyboard.
 */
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.DefaultState
import net.alvorix.browserapp.desktop.Panel
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.engine.ShortcutAction
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tor.TorProcessHost
import net.alvorix.browserapp.tor.TorStatus
import net.alvorix.browserapp.ui.theme.SentinelAmber
import net.alvorix.browserapp.ui.theme.SentinelBlack
import net.alvorix.browserapp.ui.theme.SentinelContainer
import net.alvorix.browserapp.ui.theme.SentinelContainerHigh
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelSurface

/**
 * Lays the window out as one Column whose bars keep their own height, with the page area between
 * them and the bottom rows; the two dialogs are composed after the Surface, so they sit outside
 * that Column and overlay it.
 */
@Composable
fun BrowserWindow(controller: BrowserController) {
    // Reading selectedTab subscribes the whole window to the controller's changes.
    val tab = controller.selectedTab
    // Kept at window level, not in Toolbar, so the toolbar's menu can raise a dialog composed
    // outside the Column; it has no key, so switching tabs leaves it as it is.
    val showClearData = remember { mutableStateOf(false) }
    Surface(
        Modifier.fillMaxSize(),
        color = SentinelBlack,
    ) {
        Column {
            TabStrip(controller, tab)
            // With no selected tab there is no toolbar; only the strip, favorites bar, panels and
            // bottom rows remain.
            if (tab != null) Toolbar(controller, tab, showClearData)
            FavoritesBar(controller)
            if (tab != null && controller.uiFor(tab.id).findOpen) {
                // Keyed on tab.id, so each switch of tab re-seeds the field from the controller's
                // stored findQuery; within one tab the local value is kept and is not re-read from
                // the controller.
                val query = remember(tab.id) { mutableStateOf(controller.uiFor(tab.id).findQuery) }
                FindBarContent(controller, tab, query, controller.uiFor(tab.id))
            }
            // weight(1f) gives the page area all height the fixed bars leave, so the toast and
            // status bar stay pinned at the bottom.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // An open panel replaces the page even when no tab exists; with no tab and no
                // panel the area stays empty.
                if (controller.panel != Panel.NONE) Panels(controller, tab)
                else if (tab != null) TabContent(controller, tab)
            }
            Toast(controller)
            StatusBarContent(controller, tab)
        }
    }
    if (showClearData.value) {
        // Every way out, whether outside click, cancel or confirm, is expected to set
        // showClearData back to false so the dialog leaves composition.
        AlertDialog(
            onDismissRequest = { showClearData.value = false },
            confirmButton = { ClearDataConfirmButton(controller, showClearData) },
            dismissButton = { ClearDataCancelButton(showClearData) },
            title = { ClearDataTitleLabel() },
            text = clearDataCacheNote,
        )
    }
    // The dialog shows for as long as the controller holds a pending request; username and
    // password are remembered per request, so a new request starts with empty fields.
    controller.pendingAuth?.let { req ->
        val username = remember(req) { mutableStateOf("") }
        val password = remember(req) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = controller::dismissAuth,
            confirmButton = { AuthDialogSubmitButton(controller::answerAuth, username, password) },
            dismissButton = { AuthDialogDismissButton(controller::dismissAuth) },
            title = { AuthTitleText() },
            text = { AuthDialogFields(req.host, username, password) },
        )
    }
}

/**
 * Maps a Ctrl key combination to its [ShortcutAction] and hands it to the controller for the
 * selected tab. Returns false, leaving the key alone, when the combination is no shortcut.
 */
fun handleChromeShortcut(controller: BrowserController, key: Key, ctrl: Boolean, shift: Boolean): Boolean {
    // Without Ctrl nothing is handled, even for keys mapped below, so plain typing reaches the
    // focused element.
    if (!ctrl) return false
    val action = when (key) {
        // Shift only changes the meaning of T: Ctrl+T opens a tab, Ctrl+Shift+T reopens a closed
        // one; every other mapped key ignores Shift, so Ctrl+Shift+W still closes the tab.
        Key.T -> if (shift) ShortcutAction.REOPEN_CLOSED else ShortcutAction.NEW_TAB
        Key.W -> ShortcutAction.CLOSE_TAB
        Key.L -> ShortcutAction.FOCUS_ADDRESS
        Key.R -> ShortcutAction.RELOAD
        Key.F -> ShortcutAction.FIND
        Key.Tab -> ShortcutAction.NEXT_TAB
        // Several key codes share each zoom action, so the main-row and numpad keys behave alike.
        Key.Equals, Key.Plus, Key.NumPadAdd -> ShortcutAction.ZOOM_IN
        Key.Minus, Key.NumPadSubtract -> ShortcutAction.ZOOM_OUT
        Key.Zero, Key.NumPad0 -> ShortcutAction.ZOOM_RESET
        else -> return false
    }
    // With no selected tab an empty id is passed; the key counts as handled either way, so it
    // never reaches the focused element.
    controller.onShortcut(controller.selectedTab?.id.orEmpty(), action)
    return true
}

/** Text of the Tor transport's state; while Tor connects it shows the bootstrap percentage. */
fun torStatusLabel(controller: BrowserController): String = when (controller.tor.state.status) {
    TorStatus.OFF -> Strings.get("tor_status_off")
    TorStatus.STARTING -> Strings.fmt("dt_tor_bootstrap_progress", controller.tor.bootstrapPercent)
    TorStatus.READY -> Strings.get("tor_status_connected")
    TorStatus.FAILED -> Strings.get("tor_status_failed")
    TorStatus.STOPPING -> Strings.get("tor_status_stopping")
}

/** The address pill's leading icon for the tab's [ChromeLogic.indicatorFor] indicator. */
@Composable
internal fun OmniboxIndicatorIcon(tab: TabState) {
    // Each case pairs an icon with a string key; TOR is the exception, drawing a green text label
    // and returning before any icon is drawn.
    val (icon, key) = when (ChromeLogic.indicatorFor(tab.kind, tab.url)) {
        OmniboxIndicator.TOR -> {
            Text(Strings.get("tor_indicator"), color = SentinelGreen, style = MaterialTheme.typography.labelSmall)
            return
        }
        OmniboxIndicator.SECURE -> Icons.Filled.Lock to "security_secure"
        OmniboxIndicator.INSECURE -> Icons.Filled.LockOpen to "security_insecure"
        OmniboxIndicator.LOCAL -> Icons.Filled.Computer to "security_local"
        OmniboxIndicator.INTERNAL -> Icons.Filled.Info to "security_internal"
        OmniboxIndicator.PRIVATE -> Icons.Filled.VisibilityOff to "tab_private_badge"
        OmniboxIndicator.SEARCH -> Icons.Filled.Search to "security_unknown"
    }
    // The tint follows the chosen icon: Lock is green, LockOpen amber, and every other icon muted.
    val tint = when (icon) {
        Icons.Filled.Lock -> SentinelGreen
        Icons.Filled.LockOpen -> SentinelAmber
        else -> SentinelMuted
    }
    // The string key doubles as the icon's content description.
    Icon(icon, Strings.get(key), Modifier.size(16.dp), tint = tint)
}

/** Tabs (click selects), the "+" button with its long-press menu, and the Tor status label. */
@Composable
private fun TabStrip(controller: BrowserController, selected: TabState?) {
    // Opens the "+" button's dropdown; the button sets it and the menu items are given it so they
    // can close it.
    val newMenu = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This Row takes all width left of the Tor label, which keeps the label at the strip's
        // right end.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // weight with fill = false lets the tab row take only the width its tabs need, up to
            // what is free, scrolling sideways past that, so "+" follows right after the last tab.
            Row(Modifier.weight(1f, fill = false).horizontalScroll(rememberScrollState())) {
                for (t in controller.tabsSnapshot()) {
                    // Compared by id; with no selected tab no chip is highlighted.
                    val isSelected = t.id == selected?.id
                    Box(
                        Modifier.padding(end = 4.dp).clip(RoundedCornerShape(10.dp))
                            .background(if (isSelected) SentinelContainerHigh else SentinelSurface)
                            .clickable { controller.selectTab(t.id) },
                    ) { TabChip(t, isSelected, controller) }
                }
            }
            // The Box anchors the dropdown to the "+" button.
            Box {
                TabStripNewButton(controller, newMenu)
                DropdownMenu(newMenu.value, { newMenu.value = false }) { TabStripNewMenuItems(controller, newMenu) }
            }
        }
        // Opens (or closes again) the Tor panel, where Tor is started and stopped.
        Box(Modifier.clip(RoundedCornerShape(10.dp)).clickable {
            // A second click on the label closes the panel it opened.
            controller.panel = if (controller.panel == Panel.TOR) Panel.NONE else Panel.TOR
        }) { TabStripTorStatusLabel(controller, controller.tor.state) }
    }
}

@Composable
private fun Toolbar(controller: BrowserController, tab: TabState, showClearData: MutableState<Boolean>) {
    // Opens the overflow dropdown; the menu content receives it to close itself.
    val menu = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled whenever the tab reports it cannot go back; forward follows canGoForward the
        // same way.
        IconButton({ controller.goBack(tab) }, enabled = tab.canGoBack) { BackIcon() }
        IconButton({ controller.goForward(tab) }, enabled = tab.canGoForward, content = ForwardIcon.content)
        // The pill takes all width between the buttons; a 19.dp corner radius on a 38.dp height
        // gives fully rounded ends.
        Box(
            Modifier.weight(1f).height(38.dp).clip(RoundedCornerShape(19.dp)).background(SentinelContainer),
            contentAlignment = Alignment.CenterStart,
        ) { Omnibox(controller, tab) }
        // One blocked count feeds both the shield button and the badge; TopEnd alignment places
        // the badge over the button's top-right corner.
        val blocked = controller.shields.totalFor(tab.id)
        Box(contentAlignment = Alignment.TopEnd) {
            ShieldButtonContent(tab, { controller.panel = Panel.SHIELDS }, blocked)
            BlockedBadge(blocked)
        }
        IconButton({ controller.openToolbarDestination(ChromeLogic.starDestination) }, content = BookmarksIcon.content)
        Box {
            IconButton({ menu.value = true }, content = MoreVertIcon.content)
            DropdownMenu(menu.value, { menu.value = false }) {
                // The clear-data callback only flips the window-level flag, so the dialog itself
                // lives in BrowserWindow.
                OmniboxMenuContent(controller, tab, { showClearData.value = true }, menu)
            }
        }
    }
}

@Composable
private fun Omnibox(controller: BrowserController, tab: TabState) {
    // Keyed on tab.id, so a tab switch reloads the field with the new tab's address; focused and
    // the focus requester are not keyed and carry over.
    val text = remember(tab.id) { mutableStateOf(tab.url) }
    val focused = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // The field follows the tab's address while it is not being edited.
    LaunchedEffect(tab.url) { if (!focused.value) text.value = tab.url }
    // Reruns whenever addressFocusTick changes; 0 is skipped, so the first composition does not
    // take the keyboard from the page.
    LaunchedEffect(controller.addressFocusTick) {
        if (controller.addressFocusTick > 0) {
            // The page's engine view holds the keyboard until it gives it up and the window's own
            // component, the last that held the keyboard in it, takes it back.
            controller.host.browserFor(tab.id)?.let { browser ->
                browser.setFocus(false)
                // getWindowAncestor is null when the component is not in a window, and then only
                // the Compose focus request below happens.
                SwingUtilities.getWindowAncestor(browser.uiComponent)?.mostRecentFocusOwner?.requestFocus()
            }
            // Requested after the engine view let go, so the address field gets the keyboard
            // rather than the page.
            focusRequester.requestFocus()
        }
    }
    // OmniboxPillContent returns composable content, which is invoked here at once.
    OmniboxPillContent(tab, controller, text, LocalFocusManager.current, focusRequester, focused)()
}

/** "Favorites" (opens the panel) followed by each favorite, which opens on click. */
@Composable
private fun FavoritesBar(controller: BrowserController) {
    // The value is unused; the read makes this bar recompose on the controller's changes, and
    // getAll() below runs again only on recomposition.
    controller.selectedTab
    Row(
        Modifier.fillMaxWidth().background(SentinelSurface).horizontalScroll(rememberScrollState())
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.clickable { controller.openToolbarDestination(ToolbarDestination.FAVORITES) }) {
            favoritesBarTitle()
        }
        for (fav in controller.bookmarks.getAll()) {
            Box(Modifier.clickable { controller.openUrl(fav.url) }) { FavoriteLabel(fav) }
        }
    }
}

/** The selected tab's page, or what stands in its place: error, Tor tab, home or engine state. */
@Composable
private fun TabContent(controller: BrowserController, tab: TabState) {
    // Read for the same subscription as in FavoritesBar; its value is not used.
    controller.selectedTab
    val host = controller.host
    val error = controller.uiFor(tab.id).error
    // The engine view that held the keyboard left with the last tab: this tab's view takes the
    // keyboard, or, where none shows, the window's own component, as Ctrl+L's hand-over does.
    LaunchedEffect(tab.id) {
        // The flag is cleared before focus moves, so only the first tab composed after a hand-over
        // request acts on it.
        if (!controller.pageKeyboardHandover) return@LaunchedEffect
        controller.pageKeyboardHandover = false
        // A view that is not showing cannot take the keyboard; then, or when the tab has no view,
        // the frame's last focus owner is asked instead.
        host.browserFor(tab.id)?.takeIf { it.uiComponent.isShowing }?.setFocus(true)
            ?: controller.frameProvider()?.mostRecentFocusOwner?.requestFocus()
    }
    // The error page takes the engine view's place, and the keyboard leaves with a view that held
    // it (the window then does not): the window's own component takes it, as Ctrl+L's hand-over does.
    LaunchedEffect(error != null) {
        val frame = controller.frameProvider()
        // Nothing to do with no error, no frame, or a frame that already has focus.
        if (error == null || frame == null || frame.isFocused) return@LaunchedEffect
        host.browserFor(tab.id)?.setFocus(false)
        frame.mostRecentFocusOwner?.requestFocus()
    }
    when {
        // Cases are checked in order: an error wins over a Tor tab, then the home page, engine
        // failure, and finally the live view or a loading message.
        error != null -> Message(Strings.get("error_page_title"), Strings.fmt("error_page_body", error)) {
            Button({ controller.reload(tab) }) { RetryButtonText() }
        }
        tab.kind == TabKind.TOR -> TorTabPlaceholder(controller)
        !tab.hasPage -> HomePage(controller, tab)
        // The body points at the engine's log file by path.
        host.isFailed() ->
            Message(Strings.get("dt_engine_failed_title"), Strings.fmt("dt_engine_failed_body", controller.dirs.cefLog.path))
        else -> {
            val browser = host.browserFor(tab.id)
            if (browser != null) {
                // key(tab.id) gives each tab its own SwingPanel, so a tab switch runs the factory
                // again for the new tab's component instead of keeping the old one.
                key(tab.id) { SwingPanel(factory = { browser.uiComponent }, modifier = Modifier.fillMaxSize()) }
            } else {
                // The empty body makes Message omit its body text, leaving only the title.
                Message(Strings.get(if (host.isReady()) "page_loading" else "dt_engine_starting"), "")
            }
        }
    }
}

/** A Tor tab browses in the Tor window; this tells where that window stands. */
@Composable
private fun TorTabPlaceholder(controller: BrowserController) {
    val process = controller.torProcess
    when {
        // While the transport is not ready this wins over any window state; the button opens the
        // Tor panel where Tor is started.
        !controller.tor.ready -> Message(Strings.get("dt_tab_tor_pending"), Strings.get("dt_tor_start_hint")) {
            Button({ controller.panel = Panel.TOR }) { Text(Strings.get("dt_open_tor_panel")) }
        }
        // A missing failure detail formats as an empty string.
        process.windowState == TorProcessHost.WindowState.FAILED -> Message(
            Strings.get("dt_tor_window_failed_title"),
            Strings.fmt("dt_tor_window_failed_body", process.failureDetail.orEmpty()),
        ) { Button(controller::openTorWindow) { ButtonRetryLabel() } }
        process.windowState == TorProcessHost.WindowState.STARTING ->
            Message(Strings.get("dt_tor_window_title"), Strings.get("dt_tor_window_starting"))
        process.windowState == TorProcessHost.WindowState.RUNNING ->
            Message(Strings.get("dt_tor_window_title"), Strings.get("dt_tor_window_body")) {
                Button(controller::openTorWindow, content = raiseTorWindowLabel)
            }
        else -> Message(Strings.get("dt_tor_window_title"), Strings.get("dt_tor_window_closed")) {
            Button(controller::openTorWindow, content = openTorWindowLabel)
        }
    }
}

/** The start page of a tab with no address: the mark, a search field and the default-browser banner. */
@Composable
private fun HomePage(controller: BrowserController, tab: TabState) {
    // Keyed on tab.id, so each tab's home page starts with an empty search.
    val query = remember(tab.id) { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        OgreLogoMark(120.dp, 28.dp, controller.desktopSettings.reduceMotion, true, Modifier)
        Text(Strings.get("home_title"), color = ChromeLogic.homeTitleColor, style = MaterialTheme.typography.headlineMedium)
        Text(Strings.get("home_tagline"), color = SentinelMuted, textAlign = TextAlign.Center)
        // As with the address pill, a 23.dp radius is half the 46.dp height, so the ends are fully
        // round.
        Box(
            Modifier.width(560.dp).height(46.dp).clip(RoundedCornerShape(23.dp)).background(SentinelContainer),
            contentAlignment = Alignment.CenterStart,
        ) { HomeSearchContent(controller, tab, query, LocalFocusManager.current) }
        DefaultBrowserBanner(controller)
    }
}

@Composable
private fun DefaultBrowserBanner(controller: BrowserController) {
    // Seeded once from settings; later reads use this local flag, which "Not now" sets together
    // with the setting.
    var dismissed by remember { mutableStateOf(controller.desktopSettings.defaultBrowserBannerDismissed) }
    var message by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Starts as null and is fetched once on the IO dispatcher; the banner stays hidden while it is
    // null.
    val status by produceState(null as DefaultState?) {
        value = withContext(Dispatchers.IO) { controller.defaultBrowser.status().state }
    }
    // Hidden when dismissed, when the status is still unknown, or when this browser is already the
    // default.
    if (dismissed || status == null || status == DefaultState.IS_DEFAULT) return
    Surface(shape = RoundedCornerShape(16.dp), color = SentinelContainer, modifier = Modifier.width(560.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(Strings.get("home_default_browser_banner"))
            if (message.isNotEmpty()) Text(message, color = SentinelMuted, style = MaterialTheme.typography.bodySmall)
            Row(Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Writes the dismissal to settings so it holds in later sessions, and sets the
                // local flag so the banner goes at once.
                TextButton({
                    controller.desktopSettings.defaultBrowserBannerDismissed = true
                    dismissed = true
                }, content = notNowLabel)
                Button({
                    scope.launch {
                        // The call runs on IO and only its message is shown; status is not fetched
                        // again here, so the banner stays until dismissed or composed anew.
                        message = setDefaultMessage(withContext(Dispatchers.IO) { controller.defaultBrowser.setAsDefault() })
                    }
                }, content = setDefaultBrowserLabel)
            }
        }
    }
}

/** Shows the controller's toast for a few seconds after each new one. */
@Composable
private fun Toast(controller: BrowserController) {
    var visible by remember { mutableStateOf(false) }
    // Each change of toastTick cancels the running effect and starts a fresh 4 s timer; a toast at
    // 0 s and another at 3 s keep it shown until 7 s.
    LaunchedEffect(controller.toastTick) {
        // 0 is skipped, so no toast shows on first composition.
        if (controller.toastTick == 0) return@LaunchedEffect
        visible = true
        delay(4_000)
        visible = false
    }
    if (!visible) return
    Box(Modifier.fillMaxWidth().padding(4.dp), contentAlignment = Alignment.Center) {
        Surface(shape = RoundedCornerShape(16.dp), color = SentinelContainerHigh) { ToastOverlayMessage(controller) }
    }
}

/** A centred title, body and optional action, for pages that stand in for a web page. */
@Composable
internal fun Message(title: String, body: String, action: @Composable () -> Unit = {}) {
    // Fills the space it is given and centres its content both ways, 12.dp apart.
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        // An empty body is left out; a non-empty one is held to 560.dp wide so long text wraps.
        if (body.isNotEmpty()) Text(body, color = SentinelMuted, textAlign = TextAlign.Center, modifier = Modifier.width(560.dp))
        action()
    }
}
