/*
 * The panels of the main window, shown in place of the page while controller.panel is set:
 * favorites, history, downloads, settings, about, shields, Tor status and Tor connections. Panels
 * read controller.selectedTab so they recompose on every change the controller reports.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.awt.Desktop
import java.awt.FileDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alvorix.browserapp.data.DownloadProgress
import net.alvorix.browserapp.data.DownloadRecord
import net.alvorix.browserapp.data.DownloadState
import net.alvorix.browserapp.data.RecommendedLinks
import net.alvorix.browserapp.data.SearchEngine
import net.alvorix.browserapp.data.SitePolicy
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.DefaultBrowserStatus
import net.alvorix.browserapp.desktop.DefaultState
import net.alvorix.browserapp.desktop.Panel
import net.alvorix.browserapp.desktop.SetDefaultResult
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.engine.FilterRules
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tabs.UrlLogic
import net.alvorix.browserapp.tor.ConnectionsSnapshot
import net.alvorix.browserapp.tor.TorFailureDetail
import net.alvorix.browserapp.tor.TorStatus
import net.alvorix.browserapp.tor.stageKey
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelSurface

/** The open panel with its title and close button; [tab] is the selected tab, for shields. */
@Composable
internal fun Panels(controller: BrowserController, tab: TabState?) {
    val panel = controller.panel
    val title = when (panel) {
        Panel.NONE -> "app_name"
        Panel.FAVORITES -> "bookmarks_title"
        Panel.HISTORY -> "history_title"
        Panel.DOWNLOADS -> "downloads_title"
        Panel.SETTINGS -> "settings_title"
        Panel.ABOUT -> "dt_menu_about"
        Panel.SHIELDS -> "shields_title"
        Panel.TOR -> "dt_open_tor_panel"
        Panel.CONNECTIONS -> "tor_connections_title"
    }
    // Fills the whole area with the surface color, so the page behind an open panel does not show
    // through.
    Column(Modifier.fillMaxSize().background(SentinelSurface)) {
        // The 24 dp start padding matches the body's horizontal padding, so the title lines up
        // with the content below it; the 8 dp end padding keeps the close button near the edge.
        Row(Modifier.fillMaxWidth().padding(start = 24.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight takes all width the close button does not need, which pushes that button
            // to the end of the row.
            Text(Strings.get(title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Setting the panel to NONE is how every panel closes.
            IconButton({ controller.panel = Panel.NONE }, content = closePanelIcon)
        }
        // Keying on the panel throws away all state remembered inside when the panel changes, so
        // switching from history to downloads starts at the top again and resets that panel's
        // local state, such as messages and confirmation flags.
        key(panel) {
            // Scrolling is applied before padding, so the padding scrolls with the content; each
            // child is spaced 10 dp from the next.
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // NONE draws no body, leaving only the header with the app name title.
                when (panel) {
                    Panel.NONE -> {}
                    Panel.FAVORITES -> PanelSurfaceFavorites(controller)()
                    Panel.HISTORY -> PanelSurfaceHistory(controller)()
                    Panel.DOWNLOADS -> PanelSurfaceDownloads(controller)()
                    Panel.SETTINGS -> PanelSurfaceSettings(controller)()
                    Panel.ABOUT -> PanelSurfaceAbout(controller)()
                    Panel.SHIELDS -> PanelSurfaceShields(tab, controller)()
                    Panel.TOR -> PanelSurfaceTorStatus(controller)()
                    Panel.CONNECTIONS -> PanelSurfaceConnections(controller)()
                }
            }
        }
    }
}

/** Your favorites (open, remove, import, export) and the recommended links. */
@Composable
internal fun FavoritesPanel(controller: BrowserController) {
    controller.selectedTab
    // Because of the key(panel) above, reopening favorites always starts on YOURS.
    var shown by remember { mutableStateOf(FavoritesTab.YOURS) }
    var message by remember { mutableStateOf("") }
    // The selected index is the position of shown in ChromeLogic.favoritesTabs, so that list's
    // order must match the order of the tabs the strip content draws.
    PrimaryTabRow(ChromeLogic.favoritesTabs.indexOf(shown)) { FavoritesTabStripContent(shown) { shown = it }() }
    // The early return skips both the saved favorites and the import and export buttons, so the
    // recommended view shows only the note and its links.
    if (shown == FavoritesTab.RECOMMENDED) {
        Muted(Strings.get("favorites_recommended_note"))
        // Titles come from keys built from each link's key, so a link keyed abc reads rec_abc; the
        // empty note makes LinkRow show only the address.
        for (link in RecommendedLinks.all) LinkRow(Strings.get("rec_${link.key}"), link.url, "", { controller.openUrl(link.url) })
        return
    }
    // The list is read on every composition without remember, so any recomposition shows the
    // current favorites.
    val favorites = controller.bookmarks.getAll()
    if (favorites.isEmpty()) Muted(Strings.get("bookmarks_empty"))
    for (fav in favorites) {
        // A blank folder gives an empty note, so LinkRow shows the address alone instead of
        // address and folder.
        val folder = if (fav.folder.isBlank()) "" else Strings.fmt("favorites_in_folder", fav.folder)
        LinkRow(fav.title, fav.url, folder, { controller.openUrl(fav.url) }) {
            // Reopening this panel through the controller reports the change, so the favorites bar
            // drops the entry too.
            IconButton({
                controller.bookmarks.remove(fav.url)
                controller.openToolbarDestination(ToolbarDestination.FAVORITES)
            }, content = removeFavoriteIcon)
        }
    }
    // The two buttons sit 8 dp apart.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton({
            // chooseFile returns null when the dialog is cancelled, so nothing runs and the
            // message stays as it was; runCatching turns any exception from the import into the
            // failure text instead of letting it escape the click handler.
            chooseFile(controller, Strings.get("dt_favorites_import"), FileDialog.LOAD)?.let { file ->
                message = runCatching { controller.importFavorites(file) }.fold(
                    { Strings.fmt("dt_favorites_import_result", it.added.size, it.skipped) },
                    { Strings.get("dt_favorites_import_failed") },
                )
            }
        }, content = favoritesImportLabel)
        OutlinedButton({
            // The save dialog is pre-filled with favorites.html; on success the export result is
            // formatted into the message.
            chooseFile(controller, Strings.get("dt_favorites_export"), FileDialog.SAVE, "favorites.html")?.let { file ->
                message = runCatching { controller.exportFavorites(file) }.fold(
                    { Strings.fmt("dt_favorites_export_result", it) },
                    { Strings.get("favorites_export_failed") },
                )
            }
        }, content = favoritesExportLabel)
    }
    // The message stays until another import or export replaces it, or until the panel is left and
    // its state dropped.
    if (message.isNotEmpty()) Muted(message)
}

/** Visited pages, newest first; clearing asks for confirmation. */
@Composable
internal fun HistoryPanel(controller: BrowserController) {
    controller.selectedTab
    // Held as a MutableState object, not a delegated var, so it can be handed to
    // HistoryClearButton and HistoryDismissButton, which close the dialog by writing it.
    val confirmClear = remember { mutableStateOf(false) }
    // HistoryClearButton receives this counter; changing it is the only way the shown code makes
    // this list recompose after a clear.
    val tick = remember { mutableIntStateOf(0) }
    // This read is only there so a change to tick recomposes this panel, which then calls getAll
    // again and shows the cleared history.
    tick.intValue
    val entries = controller.history.getAll()
    // The clear button appears only when there is history to clear.
    if (entries.isEmpty()) Muted(Strings.get("history_empty"))
    else OutlinedButton({ confirmClear.value = true }, content = clearHistoryButtonLabel)
    for (entry in entries) LinkRow(entry.title, entry.url, "", { controller.openUrl(entry.url) })
    // The dialog exists only while the flag is true; dismissing it by clicking outside sets the
    // flag back to false, like the cancel button.
    if (confirmClear.value) {
        AlertDialog(
            onDismissRequest = { confirmClear.value = false },
            confirmButton = { HistoryClearButton(controller, confirmClear, tick)() },
            dismissButton = { HistoryDismissButton(confirmClear) },
            title = clearHistoryTitle,
            text = { ClearHistoryConfirmText() },
        )
    }
}

/** Downloads with their progress; cancel a running one, open a finished one, open the folder. */
@Composable
internal fun DownloadsPanel(controller: BrowserController) {
    controller.selectedTab
    // Bumped after a record is removed, so the list is read again.
    var tick by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf("") }
    // Opens a file or folder with the desktop's own app; without one, says so.
    val open: (File) -> Unit = { file ->
        message = if (runCatching { Desktop.getDesktop().open(file) }.isSuccess) "" else Strings.get("no_other_app")
    }
    // Reading the delegated state here makes this panel recompose whenever tick changes, so
    // removals show up at once.
    tick
    Muted(Strings.get("downloads_note"))
    OutlinedButton({ open(controller.dirs.downloadsDir) }, content = openDownloadsFolderLabel)
    if (message.isNotEmpty()) Muted(message)
    val records = controller.downloads.getAll()
    if (records.isEmpty()) Muted(Strings.get("downloads_empty"))
    for (d in records) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(d.fileName, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Muted(d.url)
                // Only finished downloads are shown in green; running and failed ones stay muted.
                Muted(downloadStatus(d), color = if (d.state == DownloadState.DONE) SentinelGreen else SentinelMuted)
                if (d.state == DownloadState.ACTIVE) {
                    // A negative percent stands for an unknown total: it draws an indeterminate
                    // bar, while, say, 42 fills the bar to 0.42.
                    val percent = DownloadProgress.percent(d.bytesWritten, d.totalBytes)
                    if (percent >= 0) LinearProgressIndicator({ percent / 100f }, Modifier.fillMaxWidth())
                    else LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            }
            // Failed downloads get no action button, only the remove icon after this.
            when (d.state) {
                DownloadState.ACTIVE ->
                    TextButton({ controller.cancelDownload(d.id) }, content = CancelDownloadButton.cancelDownloadLabel)
                DownloadState.DONE -> TextButton(
                    { open(File(controller.dirs.downloadsDir, d.fileName)) },
                    content = OpenDownloadButton.openDownloadLabel,
                )
                DownloadState.FAILED -> {}
            }
            // Remove first, then bump tick, so the recomposition that follows reads the list
            // without this record.
            IconButton({ controller.downloads.remove(d.id); tick++ }, content = RemoveDownloadButton.removeIcon)
        }
    }
}

/**
 * For a running download, a percent of 50 becomes "50%" in download_status_running; a negative
 * percent falls back to download_bytes_unknown_total with the raw count of bytes written.
 */
private fun downloadStatus(d: DownloadRecord): String = when (d.state) {
    DownloadState.ACTIVE -> Strings.fmt(
        "download_status_running",
        DownloadProgress.percent(d.bytesWritten, d.totalBytes).let { if (it >= 0) "$it%" else Strings.fmt("download_bytes_unknown_total", d.bytesWritten) },
    )
    DownloadState.DONE -> Strings.get("download_status_done")
    // The controller records a cancel as a failure with the error "canceled".
    DownloadState.FAILED ->
        if (d.error == "canceled") Strings.get("dt_download_canceled") else Strings.fmt("download_status_failed", d.error.orEmpty())
}

/** Search engine, clear on exit, reduce motion, default browser and the way to About. */
@Composable
internal fun SettingsPanel(controller: BrowserController) {
    // These settings are read once into remembered state; each handler below writes both the
    // controller and the local copy, so the control updates at once without reading the controller
    // again.
    var engine by remember { mutableStateOf(controller.settings.searchEngine) }
    var clearOnExit by remember { mutableStateOf(controller.settings.clearOnExit) }
    var reduceMotion by remember { mutableStateOf(controller.desktopSettings.reduceMotion) }
    // Used as the key of produceState below; bumping it restarts the status query.
    var refresh by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The status starts as null, so only the section heading shows until the query on the IO
    // dispatcher returns and keeps that possibly slow call off the UI thread.
    val status by produceState(null as DefaultBrowserStatus?, refresh) {
        value = withContext(Dispatchers.IO) { controller.defaultBrowser.status() }
    }
    Section(Strings.get("settings_search_section"))
    Muted(Strings.get("settings_search_label"))
    // One row per SearchEngine entry, in declaration order; the whole row is selectable and sets
    // both the setting and the local copy.
    for (e in SearchEngine.entries) {
        Row(
            Modifier.fillMaxWidth().selectable(e == engine) { controller.settings.searchEngine = e; engine = e },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The radio button has no click handler of its own, so clicks go to the selectable
            // row.
            RadioButton(e == engine, null)
            // An entry named ABC reads the key search_engine_abc.
            Text(Strings.get("search_engine_" + e.name.lowercase()))
        }
    }
    Section(Strings.get("settings_general_section"))
    // Clear on exit goes through a controller method, while reduce motion below is written
    // straight to desktopSettings.
    SwitchRow(Strings.get("settings_clear_on_exit"), "", clearOnExit) { controller.setClearOnExit(it); clearOnExit = it }
    SwitchRow(Strings.get("dt_settings_reduce_motion"), Strings.get("dt_settings_reduce_motion_body"), reduceMotion) {
        controller.desktopSettings.reduceMotion = it
        reduceMotion = it
    }
    Section(Strings.get("dt_default_browser_section"))
    status?.let { s ->
        Muted(
            when (s.state) {
                DefaultState.IS_DEFAULT -> Strings.get("dt_default_is_default")
                // A null raw value shows as an empty string in the formatted text.
                DefaultState.NOT_DEFAULT -> Strings.fmt("dt_default_not_default", s.rawValue.orEmpty())
                DefaultState.UNKNOWN -> Strings.get("dt_default_unknown")
            },
        )
        // The button shows for both NOT_DEFAULT and UNKNOWN.
        if (s.state != DefaultState.IS_DEFAULT) {
            Button({
                // The coroutine runs in the composition's scope, so leaving the panel cancels it;
                // setAsDefault runs on the IO dispatcher.
                scope.launch {
                    message = setDefaultMessage(withContext(Dispatchers.IO) { controller.defaultBrowser.setAsDefault() })
                    // Bumping refresh reruns the status query, so the line above reflects the
                    // outcome of the attempt.
                    refresh++
                }
            }, content = setDefaultActionLabel)
        }
    }
    if (message.isNotEmpty()) Muted(message)
    Section(Strings.get("settings_about_section"))
    OutlinedButton({ controller.openToolbarDestination(ToolbarDestination.ABOUT) }, content = openAboutLabel)
}

/** The message shown after an attempt to become the default browser. */
internal fun setDefaultMessage(result: SetDefaultResult): String = when (result) {
    SetDefaultResult.Verified -> Strings.get("dt_default_verified")
    is SetDefaultResult.NotVerified -> Strings.get("dt_default_not_verified")
    SetDefaultResult.NeedsUserConfirmationInSettings -> Strings.get("dt_default_windows_opened")
    is SetDefaultResult.Failed -> result.detail
}

/** What the browser does and does not do, where its data lives, and the keyboard shortcuts. */
@Composable
internal fun AboutPanel(controller: BrowserController) {
    // Passes the current reduce motion setting to the logo.
    OgreLogoMark(72.dp, 18.dp, controller.desktopSettings.reduceMotion, false, Modifier)
    Text(Strings.get("app_name"), style = MaterialTheme.typography.headlineSmall)
    // Shows the path of the data root folder.
    Muted(Strings.fmt("dt_about_data", controller.dirs.root.path))
    // Each key becomes its own muted paragraph, in this list's order.
    for (key in listOf("dt_about_no_etp", "dt_https_note", "dt_cookies_note", "dt_about_webrtc_tor", "dt_about_find_count", "dt_about_no_background_media")) {
        Muted(Strings.get(key))
    }
    Section(Strings.get("dt_shortcuts_title"))
    Muted(Strings.get("dt_shortcuts_body"))
    Muted(Strings.get("dt_about_copyright"))
}

/** Blocked requests by category and hidden elements for [tab], and its protection switch. */
@Composable
internal fun ShieldsPanel(controller: BrowserController, tab: TabState) {
    controller.selectedTab
    // Both counts are looked up by the tab's id, so they belong to this tab only.
    val total = controller.shields.totalFor(tab.id)
    val categories = controller.shields.categoriesFor(tab.id)
    Text(UrlLogic.hostOf(tab.url), style = MaterialTheme.typography.titleMedium)
    Text(if (total > 0) Strings.fmt("shields_blocked_total", total) else Strings.get("shields_none_yet"), color = SentinelGreen)
    // Every category outside these two is summed under domains: with fingerprinting at 1 and two
    // other categories at 3 and 2, the rows read 5, 1 and 0.
    val special = setOf(FilterRules.CATEGORY_FINGERPRINTING, FilterRules.CATEGORY_CRYPTOMINING)
    CountRow(Strings.get("dt_shields_category_domains"), categories.filterKeys { it !in special }.values.sum())
    // A missing category counts as 0.
    CountRow(Strings.get("dt_shields_category_fingerprinting"), categories[FilterRules.CATEGORY_FINGERPRINTING] ?: 0)
    CountRow(Strings.get("dt_shields_category_cryptomining"), categories[FilterRules.CATEGORY_CRYPTOMINING] ?: 0)
    Muted(Strings.get("shields_counts_note"))
    CountRow(Strings.get("dt_shields_category_cosmetic"), controller.cosmetic.forTab(tab.id))
    Muted(Strings.get("dt_shields_cosmetic_note"))
    val source = when (controller.protectionSource(tab)) {
        // Only normal tabs save the choice; other kinds keep it for the tab alone.
        SitePolicy.Source.USER -> if (tab.kind == TabKind.NORMAL) "shields_source_yours" else "shields_not_saved_note"
        SitePolicy.Source.COMPAT -> "shields_source_compat"
        SitePolicy.Source.DEFAULT -> "shields_source_default"
    }
    // The switch shows protectionOn and hands every change to setProtection; the note under it
    // names where the current choice comes from.
    SwitchRow(Strings.get("shields_tab_protection"), Strings.get(source), controller.protectionOn(tab)) { controller.setProtection(tab, it) }
}

/** Tor's state and bootstrap progress, start or stop, and the Tor window and connections. */
@Composable
internal fun TorStatusSurface(controller: BrowserController) {
    val tor = controller.tor
    val state = tor.state
    // Green only while tor reports ready; every other state is muted.
    Text(torStatusLabel(controller), color = if (tor.ready) SentinelGreen else SentinelMuted, style = MaterialTheme.typography.titleMedium)
    // The bar shows only while starting; a bootstrap of 45 fills it to 0.45.
    if (state.status == TorStatus.STARTING) LinearProgressIndicator({ tor.bootstrapPercent / 100f }, Modifier.fillMaxWidth())
    state.failure?.let {
        // The failure stage is turned into a string key by stageKey and localized, while the error
        // text is shown as it is.
        Muted(Strings.fmt("tor_failure_detail", Strings.get(TorFailureDetail.stageKey(it.stage)), it.error))
    }
    Muted(Strings.get("tor_honest_note"))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Start shows only for OFF and FAILED; every other status, STARTING included, offers stop
        // instead.
        if (state.status == TorStatus.OFF || state.status == TorStatus.FAILED) {
            Button(controller::startTor, content = StartTorButton.torStartLabel)
        } else {
            Button(controller::stopTor, content = StopTorButton.torStopLabel)
        }
        // A Tor tab, the Tor window and the connections view are offered only once tor is ready.
        if (tor.ready) {
            OutlinedButton({ controller.newTab(TabKind.TOR) }) { Text(Strings.get("tor_new_tab")) }
            OutlinedButton(controller::openTorWindow) { TorStatusWindowButton(controller)() }
            OutlinedButton({ controller.panel = Panel.CONNECTIONS }, content = TorConnectionsButton.torConnectionsLabel)
        }
    }
}

/** The live circuits and streams of the running tor, refreshed every two seconds. */
@Composable
internal fun ConnectionsPanel(controller: BrowserController) {
    Muted(Strings.get("tor_connections_privacy"))
    Muted(Strings.get("tor_connections_scope"))
    // Copied to a local so the null check below lets it be used as non-null.
    val control = controller.tor.control
    // Without a ready tor and a control connection there is nothing to show, so the panel offers
    // only the way back to the Tor panel.
    if (!controller.tor.ready || control == null) {
        Muted(Strings.get("tor_connections_waiting"))
        OutlinedButton({ controller.panel = Panel.TOR }, content = closeLabel)
        return
    }
    // Keyed on control, so a new control connection restarts the loop; the loop ends when the
    // panel leaves composition and cancels the coroutine at the delay. Until the first load, the
    // empty snapshot shows the no-circuits and no-streams lines.
    val snapshot by produceState(ConnectionsSnapshot.EMPTY, control) {
        while (true) {
            value = withContext(Dispatchers.IO) { loadConnections(control) }
            delay(2_000)
        }
    }
    // Looked up once and used for every missing address or country.
    val unavailable = Strings.get("tor_connections_unavailable")
    Section(Strings.get("tor_connections_circuits"))
    if (snapshot.circuits.isEmpty()) Muted(Strings.get("tor_connections_no_circuits"))
    for (c in snapshot.circuits) {
        Text(Strings.fmt("tor_connections_circuit_header", c.id, c.status))
        c.hops.forEachIndexed { i, hop ->
            val role = when (i) { 0 -> "tor_hop_entry"; c.hops.lastIndex -> "tor_hop_exit"; else -> "tor_hop_middle" }
            Muted(
                Strings.get(role) + " · " + (hop.nickname ?: hop.fingerprint) + " · " +
                    Strings.fmt("tor_connections_relay_meta", hop.ip ?: unavailable, hop.country ?: unavailable),
            )
        }
    }
    Section(Strings.get("tor_connections_streams"))
    if (snapshot.streams.isEmpty()) Muted(Strings.get("tor_connections_no_streams"))
    for (s in snapshot.streams) {
        Text(s.target)
        Muted(Strings.fmt("tor_connections_stream_meta", s.status, s.circuitId))
    }
    OutlinedButton({ controller.panel = Panel.TOR }, content = closeLabel)
}

/** Asks for a file with the platform's file dialog; null when none was chosen. */
private fun chooseFile(controller: BrowserController, title: String, mode: Int, name: String? = null): File? {
    // The dialog's parent is the frame from frameProvider; an AWT FileDialog is modal, so setting
    // it visible blocks until the user closes it.
    val dialog = FileDialog(controller.frameProvider(), title, mode)
    // Pre-fills the file name, used for the export's suggested name.
    if (name != null) dialog.file = name
    dialog.isVisible = true
    // file is null when the dialog was cancelled; otherwise the chosen name is joined to the
    // chosen directory.
    return dialog.file?.let { File(dialog.directory, it) }
}

@Composable
private fun Section(text: String) {
    // The extra 8 dp top padding adds to the column's 10 dp spacing, setting sections apart from
    // what comes before.
    Text(text, color = SentinelGreen, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun Muted(text: String, color: Color = SentinelMuted) {
    // Muted text defaults to the muted color; callers such as the download status pass green
    // instead.
    Text(text, color = color, style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun CountRow(label: String, count: Int) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, modifier = Modifier.weight(1f))
        // Non-zero counts are green, zero stays muted.
        Text(count.toString(), color = if (count > 0) SentinelGreen else SentinelMuted)
    }
}

@Composable
private fun SwitchRow(label: String, note: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label)
            // An empty note draws no second line.
            if (note.isNotEmpty()) Muted(note)
        }
        Switch(checked, onChange)
    }
}

/** A link that opens on click: its title, then its address and [note] in muted text. */
@Composable
private fun LinkRow(title: String, url: String, note: String, onOpen: () -> Unit, trailing: @Composable () -> Unit = {}) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Only the text column is clickable, so a click on the trailing button does not open the
        // link; the padding sits inside the clickable area.
        Column(Modifier.weight(1f).clickable(onClick = onOpen).padding(vertical = 4.dp)) {
            Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // An empty note shows the address alone; otherwise the address and note are joined
            // with a middle dot.
            Muted(if (note.isEmpty()) url else "$url · $note")
        }
        // The default trailing content draws nothing.
        trailing()
    }
}
