/*
 * Holds the desktop browser shell's state and routes user actions, engine callbacks and Tor
 * child-window callbacks into one TabStore. Normal and private tabs get in-process CEF browsers
 * from CefHost. Tor tabs are handed to a separate window run by TorProcessHost: it receives the
 * Tor tab list as session files plus single commands, and its reports of live tabs are merged back
 * here. Many callbacks may arrive off the Event Dispatch Thread (EDT), so they go through onEdt
 * before touching tabs. Nearly every mutation ends in bump(), which triggers recomposition through
 * a Compose counter and rewrites the tab session file when persistence is allowed.
 */
package net.alvorix.browserapp.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Frame
import java.io.File
import javax.swing.SwingUtilities
import net.alvorix.browserapp.data.Bookmark
import net.alvorix.browserapp.data.BookmarksStore
import net.alvorix.browserapp.data.DownloadProgress
import net.alvorix.browserapp.data.DownloadRecord
import net.alvorix.browserapp.data.DownloadState
import net.alvorix.browserapp.data.DownloadsStore
import net.alvorix.browserapp.data.HistoryStore
import net.alvorix.browserapp.data.JsonFile
import net.alvorix.browserapp.data.SessionFile
import net.alvorix.browserapp.data.SessionPersistence
import net.alvorix.browserapp.data.SettingsStore
import net.alvorix.browserapp.data.SitePolicy
import net.alvorix.browserapp.data.SiteSettingsStore
import net.alvorix.browserapp.engine.CefHost
import net.alvorix.browserapp.engine.CefHostEvents
import net.alvorix.browserapp.engine.CosmeticCounts
import net.alvorix.browserapp.engine.EngineConfig
import net.alvorix.browserapp.engine.ShortcutAction
import net.alvorix.browserapp.tabs.NavTarget
import net.alvorix.browserapp.tabs.ShieldCounts
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tabs.TabStore
import net.alvorix.browserapp.tabs.UrlLogic
import net.alvorix.browserapp.tor.DesktopTorManager
import net.alvorix.browserapp.tor.OnionGate
import net.alvorix.browserapp.tor.TorCommand
import net.alvorix.browserapp.tor.TorProcessHost
import net.alvorix.browserapp.tor.TorSessionSync
import net.alvorix.browserapp.tor.TorStatus
import net.alvorix.browserapp.ui.ChromeLogic
import net.alvorix.browserapp.ui.SubScreen
import net.alvorix.browserapp.ui.ToolbarDestination
import org.cef.callback.CefAuthCallback

/**
 * Desktop browser shell state and actions; async engine and Tor callbacks
 * are posted to the EDT.
 */
class BrowserController(val dirs: DataDirs) : CefHostEvents, TorProcessHost.Events {
    init {
        // Kotlin runs initializers and init blocks in declaration order, so this migration
        // finishes before any store below opens its JSON file in storesDir.
        FavoriteFolderMigration.migrate(dirs.storesDir)
    }

    /**
     * Each store is backed by its own JSON file in storesDir.
     */
    val bookmarks = BookmarksStore(JsonFile(File(dirs.storesDir, "bookmarks.json")))
    val history = HistoryStore(JsonFile(File(dirs.storesDir, "history.json")))
    val downloads = DownloadsStore(JsonFile(File(dirs.storesDir, "downloads.json")))
    val settings = SettingsStore(JsonFile(File(dirs.storesDir, "settings.json")))
    /**
     * Read and written only through protectionOn, protectionSource and setProtection.
     */
    private val siteSettings = SiteSettingsStore(JsonFile(File(dirs.storesDir, "sites.json")))
    val desktopSettings = DesktopSettings(JsonFile(File(dirs.storesDir, "desktop.json")))
    val defaultBrowser = DefaultBrowserHelper()

    /**
     * shields and cosmetic hold per-tab counters keyed by tab id, which closeTab and
     * clearBrowsingData drop.
     */
    val tabStore = TabStore()
    val shields = ShieldCounts()
    val cosmetic = CosmeticCounts()

    private val sessionFile = File(dirs.storesDir, "tab-session.json")
    /**
     * The last session JSON written, so persistSession can skip identical writes. It is reset to
     * null whenever the file is deleted, so the next allowed persist writes again.
     */
    private var lastPersistedSessionJson: String? = null

    val host = CefHost(EngineConfig(dirs.jcefDir, dirs.cefRoot, dirs.cefLog, null), this)
    /**
     * The lambda reads torProcess, which is declared after tor. It must therefore only run after
     * construction has reached that field. When run, it asks the Tor window to exit, removes its
     * session files, then marks the transport not ready on the EDT.
     */
    val tor: DesktopTorManager = DesktopTorManager(dirs) {
        torProcess.requestExit()
        torProcess.clearSessionFiles()
        onEdt {
            tabStore.torTransportReady = false
            bump()
        }
    }
    val torProcess = TorProcessHost(dirs, this)

    /**
     * Placed after tor is constructed, because the callback can only be attached to an existing
     * manager.
     */
    init {
        // Every change of the manager's state re-runs the Tor tab gate on the EDT.
        tor.onStateChange = { onEdt { syncTorGate() } }
    }

    /** Latest tombstones — child sends live tabs; closed ids must stay dead. */
    private val torTombstones = mutableSetOf<String>()

    /** Tor tab ids the running Tor window has reported live. */
    private val torLiveSeen = mutableSetOf<String>()

    /** Supplies the main window frame, if any. */
    var frameProvider: () -> Frame? = { null }

    // ---- UI state the Compose tree mirrors ----
    var panel: Panel by mutableStateOf(Panel.NONE)

    /** Bump to force recomposition when a mutable mutation should be observed. */
    private var tabsTick by mutableIntStateOf(0)

    /**
     * Reading tabsTick makes every Compose reader of this getter depend on the counter, so each
     * bump() makes it re-read tabStore.
     */
    val selectedTab: TabState? get() { tabsTick; return tabStore.selected }
    /**
     * Same dependency trick as selectedTab; callers get whatever list tabStore currently holds.
     */
    fun tabsSnapshot(): List<TabState> { tabsTick; return tabStore.tabs }

    /**
     * Per-tab UI state (error, zoom, find bar, protection override), created lazily and removed
     * when the tab closes.
     */
    private val tabUi = mutableStateMapOf<String, TabUiState>()

    /**
     * Calling this for an id with no entry inserts a fresh default TabUiState.
     */
    fun uiFor(tabId: String): TabUiState = tabUi.getOrPut(tabId) { TabUiState() }

    /**
     * Every UI-visible change also attempts a session write, so the file follows the tab strip
     * without a separate save step.
     */
    private fun bump() { tabsTick++; persistSession() }

    private fun persistSession() {
        // When clear-on-exit forbids persistence, nothing is written. The cached JSON is dropped
        // so a later allowed persist writes unconditionally.
        if (!SessionPersistence.shouldPersist(settings.clearOnExit)) {
            lastPersistedSessionJson = null
            return
        }
        val json = SessionPersistence.serialize(tabStore.tabs, tabStore.selectedId)
        // Example: two bumps with no tab or selection change serialize to the same string, so the
        // second one does no file I/O.
        if (json == lastPersistedSessionJson) return
        SessionFile.writeSerialized(sessionFile, json)
        lastPersistedSessionJson = json
    }

    /** Called once at startup: restore prior tabs unless clear mode starts fresh. */
    private fun restorePersistedSession() {
        // In clear mode any stale session file is removed and the run starts with one empty normal
        // tab.
        if (!SessionPersistence.shouldRestore(settings.clearOnExit)) {
            SessionFile.delete(sessionFile)
            lastPersistedSessionJson = null
            tabStore.open(TabKind.NORMAL)
            return
        }
        // Also reads the Tor window's live session file, which must happen before the init block
        // deletes torSessionDir.
        val s = SessionFile.readForLaunch(
            sessionFile,
            File(dirs.torSessionDir, "tor-session-live.json"),
        )
        // A missing or empty session still yields one normal tab, so the strip is never empty.
        if (s.tabs.isEmpty()) {
            tabStore.open(TabKind.NORMAL)
            return
        }
        tabStore.restoreSession(s.tabs, s.selectedId)
        // The strip must keep at least one normal tab. Re-selecting prevSel keeps the restored
        // selection whatever open() selected.
        if (tabStore.tabs.none { it.kind == TabKind.NORMAL }) {
            val prevSel = tabStore.selectedId
            tabStore.open(TabKind.NORMAL)
            if (prevSel != null) tabStore.select(prevSel)
        }
    }

    /**
     * Turning the mode on deletes the saved session immediately. Turning it off writes the current
     * session without waiting for the next bump.
     */
    fun setClearOnExit(value: Boolean) {
        settings.clearOnExit = value
        if (value) {
            SessionFile.delete(sessionFile)
            lastPersistedSessionJson = null
        } else {
            persistSession()
        }
    }

    /**
     * At most one auth prompt exists at a time; onAuth cancels any request that arrives while one
     * is pending.
     */
    var pendingAuth: AuthRequest? by mutableStateOf(null)
        private set

    // ---- transient window bridges ----
    var statusText: String by mutableStateOf("")
        private set
    /**
     * Each increment is one request for the UI to focus the address field; the value itself
     * carries no meaning.
     */
    var addressFocusTick by mutableIntStateOf(0)
        private set
    /** Set when a shortcut pressed in the page changes the tab; the page area then hands the keyboard on. */
    var pageKeyboardHandover = false
    /**
     * The tick changes even when the same text is shown twice, so repeated toasts still trigger.
     */
    var toastTick by mutableIntStateOf(0)
        private set
    var toastText: String by mutableStateOf("")
        private set
    private fun toast(text: String) { toastText = text; toastTick++ }

    // pending tab opens, applied once an engine is ready
    private var pendingTorTab = false
    /** Tor tab deferred until bootstrap completes after an .onion popup/link. */
    private var pendingOnionUrl: String? = null
    /**
     * Tab id to URL waiting for the engine to start; onEngineReady drains it. A later load for the
     * same tab overwrites the earlier URL.
     */
    private val pendingLoads = mutableMapOf<String, String>()

    init {
        // A cache wipe requested in the previous run is applied before the engine starts.
        if (desktopSettings.cacheWipePending) {
            // The flag is cleared right after deleting, so the wipe happens once per request.
            File(dirs.cefRoot, "cache").deleteRecursively()
            desktopSettings.cacheWipePending = false
        }
        // Restore runs before torSessionDir is deleted, since the restore reads a file from that
        // directory.
        restorePersistedSession()
        // Failure to delete is ignored; startup continues.
        runCatching { dirs.torSessionDir.deleteRecursively() }
        // The first bump writes the restored session and gives the UI its initial tick.
        bump()
    }

    // ---------------- TABS ----------------

    fun newTab(kind: TabKind, url: String = ""): TabState? {
        // Non-Tor tabs pass the onion gate first. A routed URL opens through routeOnionToTor, and
        // this returns null.
        if (kind != TabKind.TOR && url.isNotBlank()) {
            if (OnionGate.decide(kind, url) == OnionGate.Decision.ROUTE_TO_TOR) {
                routeOnionToTor(url)
                return null
            }
        }
        // No tab is created yet. pendingTorTab tells syncTorGate to open it on the next not-ready
        // to ready transition, while the Tor panel shows bootstrap progress.
        if (kind == TabKind.TOR && !tor.ready) {
            pendingTorTab = true
            tor.start()
            panel = Panel.TOR
            return null
        }
        // open may refuse and return null, and then nothing else happens.
        val t = tabStore.open(kind, url) ?: return null
        bump()
        panel = Panel.NONE
        // Tor tabs never get a CEF browser here. The child window receives the whole Tor tab list,
        // including this tab and its URL.
        if (kind == TabKind.TOR) {
            syncTorChild()
        } else if (url.isNotBlank()) {
            load(t, url)
        }
        return t
    }

    fun closeTab(id: String) {
        // The kind is read before tabStore.close, because the tab can no longer be found
        // afterwards.
        val closedKind = tabStore.tabs.firstOrNull { it.id == id }?.kind
        host.closeBrowser(id); shields.forgetTab(id); cosmetic.forgetTab(id)
        tabUi.remove(id); pendingLoads.remove(id)
        tabStore.close(id)
        if (closedKind == TabKind.TOR) {
            // The tombstone stops the child's next live-tab report from bringing the closed tab
            // back.
            torTombstones.add(id)
            syncTorChildAfterClose()
        }
        // Closing the last tab replaces it with an empty normal tab.
        if (tabStore.tabs.isEmpty()) tabStore.open(TabKind.NORMAL)
        bump()
    }

    private fun syncTorChildAfterClose() {
        if (!torProcess.isRunning) return
        // The child window is told to exit when no Tor tabs remain; otherwise it gets the reduced
        // tab list.
        if (torTabs().isEmpty()) {
            torProcess.requestExit()
            torProcess.clearSessionFiles()
        } else {
            torProcess.writeSession(torTabs(), tabStore.selectedId)
        }
    }

    fun selectTab(id: String) {
        // Only acts when tabStore reports the selection changed.
        if (tabStore.select(id)) {
            bump()
            panel = Panel.NONE
            // Browsers are created lazily, so a tab shown for the first time gets its browser now.
            selectedTab?.let { ensureBrowser(it) }
        }
    }

    fun reopenClosed() {
        val t = tabStore.reopenClosed() ?: return
        bump()
        panel = Panel.NONE
        if (t.kind == TabKind.TOR) {
            syncTorChild()
        } else if (t.url.isNotBlank()) {
            load(t, t.url)
        }
    }

    fun submitAddress(tab: TabState, raw: String) {
        // resolveInput turns raw input into a URL, a search query built from the engine template,
        // or nothing to do.
        when (val target = UrlLogic.resolveInput(raw, settings.searchEngine.template)) {
            is NavTarget.Url -> load(tab, target.url)
            is NavTarget.Search -> load(tab, UrlLogic.searchUrl(settings.searchEngine.template, target.query))
            NavTarget.None -> {}
        }
    }

    /** Sends an .onion URL to a Tor tab, starting Tor first when it isn't ready. */
    private fun routeOnionToTor(url: String) {
        // When ready, newTab(TOR, url) skips the onion gate because the kind is already TOR, so
        // this cannot recurse. Otherwise the URL is parked, and only the latest one is kept.
        toast(Strings.get("dt_onion_routed_to_tor"))
        if (tor.ready) {
            newTab(TabKind.TOR, url)
        } else {
            pendingOnionUrl = url
            pendingTorTab = true
            tor.start()
            panel = Panel.TOR
        }
        bump()
    }

    fun load(tab: TabState, url: String) {
        // Safety net: onion URLs never load in a normal tab.
        if (OnionGate.decide(tab.kind, url) == OnionGate.Decision.ROUTE_TO_TOR) {
            routeOnionToTor(url); return
        }
        // The URL is stored before any engine check, so a deferred tab still shows its target and
        // later spawns carry it.
        tabStore.update(tab.id) { it.copy(url = url) }
        bump()
        if (tab.kind == TabKind.TOR) {
            if (!tor.ready) {
                // Tor is only started from OFF; any other not-ready status is left to finish. The
                // stored URL goes with the tab list once syncTorGate spawns the window.
                if (tor.state.status == TorStatus.OFF) tor.start()
                return
            }
            if (torProcess.isRunning) {
                // The session is written before LOAD_URL, so the child knows the tab id the
                // command refers to.
                torProcess.writeSession(torTabs(), tabStore.selectedId)
                torProcess.sendCommand(TorCommand.Type.LOAD_URL, tab.id, url)
            } else {
                spawnTorChild()
            }
            return
        }
        // The engine starts lazily; onEngineReady later replays the queued URL for this tab.
        if (!host.isReady()) { pendingLoads[tab.id] = url; host.ensureStarted(); return }
        ensureBrowser(tab, url)
    }

    private fun ensureBrowser(tab: TabState, urlOverride: String? = null) {
        // An explicit override wins over the URL stored in the tab.
        val target = urlOverride ?: tab.url
        if (target.isNotBlank()) {
            if (OnionGate.decide(tab.kind, target) == OnionGate.Decision.ROUTE_TO_TOR) {
                routeOnionToTor(target); return
            }
        }
        if (tab.kind == TabKind.TOR) {
            // For Tor tabs, "ensuring a browser" means focusing or spawning the child window;
            // nothing happens until Tor is ready.
            if (!tor.ready) return
            if (torProcess.isRunning) {
                torProcess.writeSession(torTabs(), tabStore.selectedId)
                torProcess.sendCommand(TorCommand.Type.FOCUS_TAB, tab.id)
            } else {
                spawnTorChild()
            }
            bump()
            return
        }
        // Existing browser: it only navigates when the URL differs, so re-selecting a tab does not
        // reload it. The !! relies on hasBrowser having just returned true.
        if (host.hasBrowser(tab.id)) {
            val url = urlOverride ?: tab.url
            val b = host.browserFor(tab.id)!!
            if (url.isNotBlank() && b.url != url) b.loadURL(url)
            return
        }
        val url = urlOverride ?: tab.url
        // A blank tab gets no browser until it has a URL.
        if (url.isBlank()) return
        if (!host.isReady()) { pendingLoads[tab.id] = url; host.ensureStarted(); return }
        host.createBrowser(tab.id, tab.kind, url)
        bump()
    }

    /**
     * Tor commands are sent without checking whether the child is running.
     */
    fun reload(tab: TabState) {
        if (tab.kind == TabKind.TOR) {
            torProcess.sendCommand(TorCommand.Type.RELOAD, tab.id)
            return
        }
        val b = host.browserFor(tab.id)
        if (b != null) {
            // After a recorded error the error is cleared and tab.url is loaded afresh instead of
            // calling reload().
            if (uiFor(tab.id).error != null) {
                uiFor(tab.id).error = null
                b.loadURL(tab.url)
            } else {
                b.reload()
            }
        } else if (tab.url.isNotBlank()) {
            load(tab, tab.url)
        }
    }
    /**
     * Stop, back and forward follow the same split: Tor tabs get a child command, other tabs act
     * on the CEF browser if one exists.
     */
    fun stop(tab: TabState) {
        if (tab.kind == TabKind.TOR) {
            torProcess.sendCommand(TorCommand.Type.STOP, tab.id)
            return
        }
        host.browserFor(tab.id)?.stopLoad()
    }
    fun goBack(tab: TabState) {
        if (tab.kind == TabKind.TOR) {
            torProcess.sendCommand(TorCommand.Type.BACK, tab.id)
            return
        }
        host.browserFor(tab.id)?.goBack()
    }
    fun goForward(tab: TabState) {
        if (tab.kind == TabKind.TOR) {
            torProcess.sendCommand(TorCommand.Type.FORWARD, tab.id)
            return
        }
        host.browserFor(tab.id)?.goForward()
    }

    fun openToolbarDestination(destination: ToolbarDestination) {
        // Destinations mapping to other sub-screens leave the panel unchanged.
        when (ChromeLogic.subScreenFor(destination)) {
            SubScreen.FAVORITES -> panel = Panel.FAVORITES
            SubScreen.SETTINGS -> panel = Panel.SETTINGS
            SubScreen.ABOUT -> panel = Panel.ABOUT
            else -> {}
        }
        bump()
    }

    /**
     * Favorites are keyed by URL alone, so the same URL in different tabs counts as one favorite.
     */
    fun isFavorite(tab: TabState): Boolean = bookmarks.contains(tab.url)
    fun toggleFavorite(tab: TabState) {
        // Blank tabs cannot be favorited.
        if (tab.url.isBlank()) return
        if (bookmarks.contains(tab.url)) {
            bookmarks.remove(tab.url)
        } else {
            bookmarks.add(tab.kind, tab.url, tab.title, System.currentTimeMillis())
        }
        bump()
    }
    /**
     * Imports a favorites file and merges new entries into the store.
     */
    fun importFavorites(file: File): FavoritesMerge {
        val text = file.readText()
        val parsed = FavoritesImportDesktop.parseAuto(text)
        // The known URLs are captured before the import mutates the store. Example: store {a},
        // file [a, b, b] gives deduped [b].
        val knownUrls = bookmarks.getAll().map { it.url }.toSet()
        val added = bookmarks.importFavorites(parsed.map { Bookmark(it.url, it.title, it.addedAtMs, it.folder) })
        val deduped = parsed.filter { it.url !in knownUrls }.distinctBy { it.url }
        bump()
        // The new-entry list comes from the parsed file and the earlier snapshot; the skip count
        // comes from the store.
        return FavoritesMerge(deduped, added.skipped)
    }

    /** Exports the current favorites as Netscape Bookmark HTML. */
    fun exportFavorites(file: File): Int {
        val list = bookmarks.getAll().map {
            ImportedFavorite(
                it.url, it.title, it.addedAtMs, it.folder
            )
        }
        file.writeText(FavoritesImportDesktop.toNetscapeHtml(list))
        // Returns the number of favorites written.
        return list.size
    }

    fun protectionOn(tab: TabState): Boolean {
        // Non-normal tabs: per-session override, never persisted.
        val sessionOverride = uiFor(tab.id).protectionOverride
        // A session override, set for non-normal tabs by setProtection, takes precedence over any
        // per-host setting.
        if (sessionOverride != null) return sessionOverride
        val host = UrlLogic.hostOf(tab.url)
        // Normal tabs use the per-host override if any, otherwise the policy default.
        return SitePolicy.effectiveTrackingProtection(siteSettings.overrideFor(host))
    }
    fun protectionSource(tab: TabState): SitePolicy.Source {
        val sessionOverride = uiFor(tab.id).protectionOverride
        // Reports USER for a session override or an explicit per-host value, and DEFAULT
        // otherwise.
        if (sessionOverride != null) return SitePolicy.Source.USER
        val host = UrlLogic.hostOf(tab.url)
        val tp = siteSettings.overrideFor(host)?.trackingProtection
        return if (tp != null) SitePolicy.Source.USER else SitePolicy.Source.DEFAULT
    }
    fun setProtection(tab: TabState, on: Boolean) {
        // Normal tabs persist the choice per host, and a blank host persists nothing. Other kinds
        // keep it in memory for this tab only.
        if (tab.kind == TabKind.NORMAL) {
            val host = UrlLogic.hostOf(tab.url)
            if (host.isNotBlank()) siteSettings.setTrackingProtection(host, on)
        } else {
            uiFor(tab.id).protectionOverride = on
        }
        // The cosmetic filter is switched for the current browser right away, whichever branch
        // ran.
        host.setCosmeticEnabled(tab.id, on)
        bump()
    }

    // ---------------- TOR ----------------

    private fun torTabs() = tabStore.tabs.filter { it.kind == TabKind.TOR }

    private fun spawnTorChild() {
        if (!tor.ready) return
        val port = tor.socksPort
        // Spawning needs a ready transport and a SOCKS port in 1..65535; otherwise it silently
        // does nothing.
        if (port <= 0 || port >= 65536) return
        torProcess.spawn(torTabs(), tabStore.selectedId, port)
    }

    /**
     * A running child gets the updated session; otherwise one is spawned. Neither happens before
     * Tor is ready.
     */
    private fun syncTorChild() {
        if (!tor.ready) return
        if (torProcess.isRunning) {
            torProcess.writeSession(torTabs(), tabStore.selectedId)
        } else {
            spawnTorChild()
        }
    }

    fun openTorWindow() {
        if (!tor.ready) return
        if (torProcess.isRunning) {
            // RAISE targets the window, not a tab, hence the empty id.
            torProcess.sendCommand(TorCommand.Type.RAISE, "")
        } else {
            spawnTorChild()
        }
        bump()
    }

    fun syncTorGate() {
        // Readiness is mirrored into tabStore. The previous value is kept to detect the not-ready
        // to ready transition.
        val wasReady = tabStore.torTransportReady
        tabStore.torTransportReady = tor.ready
        // Only open a deferred Tor tab on the rising edge of readiness.
        if (tor.ready && !wasReady) {
            if (pendingTorTab) {
                pendingTorTab = false
                val deferredUrl = pendingOnionUrl
                pendingOnionUrl = null
                // Opens the deferred onion URL, or a blank Tor tab when the request came from
                // newTab.
                if (tabStore.open(TabKind.TOR, deferredUrl ?: "") != null) bump()
            }
            // Tor tabs restored or opened earlier are handed to a freshly spawned child.
            if (torTabs().isNotEmpty()) {
                spawnTorChild()
            }
        }
        bump()
    }

    /** Starts the Tor transport. */
    fun startTor() { tor.start() }

    /** Stop the Tor transport and close the isolated child window if open. */
    fun stopTor() {
        // Deferred Tor opens are dropped, so a later start does not open stale tabs.
        pendingTorTab = false
        pendingOnionUrl = null
        torProcess.requestExit()
        torProcess.clearSessionFiles()
        tor.stop()
        tabStore.torTransportReady = false
        bump()
    }

    // ---------------- TorProcessHost.Events ----------------

    override fun onTorWindowRunning() { onEdt { bump() } }
    /**
     * Clears the seen set so a new window's first report is not compared with ids from the old
     * one.
     */
    override fun onTorWindowExited(exitCode: Int?) { onEdt { torLiveSeen.clear(); bump() } }
    override fun onTorWindowFailed(detail: String) { onEdt { bump() } }

    override fun onTorSurfaceRequest(destination: String) {
        // Unknown destination names make valueOf throw; runCatching turns that into null, and the
        // request is ignored.
        val dest = runCatching { ToolbarDestination.valueOf(destination) }.getOrNull() ?: return
        // Favorites requests from the Tor window are ignored.
        if (dest == ToolbarDestination.FAVORITES) return
        onEdt {
            openToolbarDestination(dest)
            // The main window is shown and raised so the requested panel is visible even when the
            // Tor window had focus.
            frameProvider()?.let { f ->
                f.isVisible = true
                f.toFront()
                f.mostRecentFocusOwner?.requestFocus()
            }
        }
    }

    override fun onTorLiveTabs(tabs: List<TabState>, selectedId: String?) {
        onEdt {
            // Example: seen {a, b}, live {b, c} gives closedInWindow {a}, so a is removed from the
            // parent list before merging.
            val live = tabs.map { it.id }.toSet()
            // A tab the window reported before and no longer reports was closed there, so it
            // leaves the main strip too.
            val closedInWindow = torLiveSeen - live
            torLiveSeen.clear(); torLiveSeen += live
            // Selection is only synced when the main window is already showing a Tor tab.
            val merged = TorSessionSync.mergeLive(
                parentTorTabs = torTabs().filter { it.id !in closedInWindow },
                liveTabs = tabs,
                liveSelectedId = selectedId,
                tombstones = torTombstones,
                syncSelection = tabStore.selected?.kind == TabKind.TOR,
            )
            // Drop tombstones whose ids are no longer live (reap).
            // A tombstone lives only while the child still reports that id. Example: tombstones
            // {a, b} with live [b, c] keep {b}; once b stops appearing it is dropped.
            torTombstones.retainAll { it in live }
            // The merged Tor tabs replace the Tor tabs in tabStore.
            tabStore.importTorTabs(merged.tabs, merged.selectedTorId)
            bump()
        }
    }

    /**
     * The guard failure detail is received and ignored.
     */
    override fun onTorWebRtcGuardFailed(detail: String) {}

    // ---------------- settings actions ----------------

    /** Clear Data: history, Tor, cookies, ephemeral tabs and their UI state. */
    fun clearBrowsingData() {
        // History and cookies are cleared, and Tor is stopped before ephemeral tabs close.
        history.clear()
        host.clearGlobalCookies()
        stopTor()
        val closed = tabStore.closeAllEphemeral()
        // Each closed ephemeral tab releases its browser, counters and UI state, as in closeTab.
        for (t in closed) {
            host.closeBrowser(t.id)
            shields.forgetTab(t.id)
            cosmetic.forgetTab(t.id)
            tabUi.remove(t.id)
        }
        if (closed.any { it.kind == TabKind.TOR }) {
            // Closed Tor tabs are tombstoned, as in closeTab, so a late live report cannot revive
            // them.
            torTombstones += closed.filter { it.kind == TabKind.TOR }.map { it.id }
            syncTorChildAfterClose()
        }
        if (tabStore.tabs.isEmpty()) tabStore.open(TabKind.NORMAL)
        bump()
        // The engine cache is wiped on next launch.
        desktopSettings.cacheWipePending = true
        toast(Strings.get("clear_data_done"))
        bump()
    }

    fun shutdown() {
        // Clear mode wipes history, cookies (errors ignored), the next-launch cache and the saved
        // session. Otherwise the final session is written.
        if (settings.clearOnExit) {
            history.clear()
            runCatching { host.clearGlobalCookies() }
            desktopSettings.cacheWipePending = true
            SessionFile.delete(sessionFile)
            lastPersistedSessionJson = null
        } else {
            persistSession()
        }
        // The Tor window and manager are shut down before browsers are disposed.
        torProcess.requestExit()
        torProcess.clearSessionFiles()
        tor.shutdown()
        host.disposeAll()
    }

    // ---------------- CefHostEvents ----------------

    override fun onEngineReady() {
        // The queue is copied and cleared first, because ensureBrowser can queue again into
        // pendingLoads while this loop runs. Tabs closed in the meantime are skipped.
        val pending = pendingLoads.toMap(); pendingLoads.clear()
        pending.forEach { (id, url) ->
            val t = tabStore.tabs.firstOrNull { it.id == id } ?: return@forEach
            ensureBrowser(t, url)
        }
        // A tab restored from the last session gets its browser once the engine is up.
        selectedTab?.let { ensureBrowser(it) }
        bump()
    }

    override fun onTabBrowserReady(tabId: String) { onEdt { bump() } }

    override fun onPrivateIsolationFailed(tabId: String) {
        onEdt {
            // The isolation failure is shown as the tab's error and its loading state is stopped.
            uiFor(tabId).error = Strings.get("dt_private_isolation_failed")
            tabStore.update(tabId) { it.copy(loading = false) }
            bump()
        }
    }

    override fun onTabUrl(tabId: String, url: String) {
        onEdt {
            // The unchanged case returns the same instance, so repeated URL events leave the tab
            // as it is.
            tabStore.update(tabId) { if (it.url == url) it else it.copy(url = url) }
            bump()
        }
    }

    override fun onTabTitle(tabId: String, title: String) {
        onEdt {
            tabStore.update(tabId) { if (it.title == title) it else it.copy(title = title) }
            // History is recorded on every title change as well as at load end, so one visit can
            // reach history.record more than once.
            recordHistory(tabId)
            bump()
        }
    }

    override fun onTabLoading(tabId: String, loading: Boolean, canGoBack: Boolean, canGoForward: Boolean) {
        onEdt {
            // Loading and navigation flags come from the engine and replace the stored values
            // wholesale.
            tabStore.update(tabId) { it.copy(loading = loading, canGoBack = canGoBack, canGoForward = canGoForward) }
            bump()
        }
    }

    override fun onTabLoadStart(tabId: String) {
        onEdt {
            // A new load clears the previous error and restarts the per-page blocked counts.
            uiFor(tabId).error = null
            shields.reset(tabId); cosmetic.reset(tabId)
            bump()
        }
    }

    override fun onTabLoadEnd(tabId: String) {
        onEdt {
            recordHistory(tabId)
            bump()
        }
    }

    private fun recordHistory(tabId: String) {
        val tab = tabStore.tabs.firstOrNull { it.id == tabId } ?: return
        // Blank pages are not recorded.
        if (tab.url.isBlank()) return
        history.record(tab.kind, tab.url, tab.title, System.currentTimeMillis())
    }

    override fun onTabError(tabId: String, message: String) {
        onEdt {
            uiFor(tabId).error = message
            tabStore.update(tabId) { it.copy(loading = false) }
            bump()
        }
    }

    /**
     * Runs on the calling thread, not through onEdt, and ignores status from background tabs.
     */
    override fun onTabStatus(tabId: String, text: String) {
        // Status bar mirrors the active tab only.
        if (tabStore.selectedId == tabId) statusText = text
    }

    fun findInPage(tab: TabState, query: String, forward: Boolean, next: Boolean) {
        if (tab.kind == TabKind.TOR) {
            // Find is not done in the main window for Tor tabs; the Tor window is raised instead.
            openTorWindow()
            return
        }
        val b = host.browserFor(tab.id) ?: return
        // An empty query ends the search and clears highlights. Otherwise the search runs
        // case-insensitively in the given direction, continuing from the last match when next is
        // true.
        if (query.isEmpty()) { b.stopFinding(true); return }
        b.find(query, forward, false, next)
    }

    fun stopFinding(tab: TabState) {
        host.browserFor(tab.id)?.stopFinding(true)
        // The find bar state is closed together with the engine search.
        uiFor(tab.id).findOpen = false
        bump()
    }

    /**
     * Both counters update on the calling thread, without onEdt.
     */
    override fun onRequestBlocked(tabId: String, category: Int) { shields.onBlocked(tabId, category); bump() }
    override fun onCosmeticHidden(tabId: String, count: Int) { cosmetic.set(tabId, count); bump() }

    override fun isProtectionOn(tabId: String): Boolean =
        tabStore.tabs.firstOrNull { it.id == tabId }?.let { protectionOn(it) } ?: true

    override fun onPopup(sourceTabId: String, targetUrl: String) {
        onEdt {
            // Popups from unknown tabs are dropped. Onion targets are routed to Tor, and
            // Tor-sourced popups are dropped while Tor is not ready.
            val source = tabStore.tabs.firstOrNull { it.id == sourceTabId } ?: return@onEdt
            if (OnionGate.decide(source.kind, targetUrl) == OnionGate.Decision.ROUTE_TO_TOR) {
                routeOnionToTor(targetUrl)
                return@onEdt
            }
            if (source.kind == TabKind.TOR && !tor.ready) return@onEdt
            // Popups live in the source tab's profile (a Tor popup must stay Tor).
            val opened = tabStore.open(source.kind, targetUrl) ?: return@onEdt
            bump()
            load(opened, targetUrl)
        }
    }

    override fun onAuth(tabId: String, host: String, realm: String, callback: CefAuthCallback) {
        onEdt {
            // A second auth request while one is pending is cancelled immediately, not queued.
            if (pendingAuth != null) { callback.cancel(); return@onEdt }
            pendingAuth = AuthRequest(tabId, host, realm, callback)
        }
    }

    fun answerAuth(username: String, password: String) {
        // pendingAuth is cleared before answering, so the dialog closes even if the callback
        // fails. Continue is the JCEF method name.
        val req = pendingAuth ?: return
        pendingAuth = null
        req.callback.Continue(username, password)
    }
    fun dismissAuth() {
        val req = pendingAuth ?: return
        pendingAuth = null
        req.callback.cancel()
    }

    override fun onShortcut(tabId: String, action: ShortcutAction) {
        onEdt {
            // tab may be null if the tab closed before this posted block ran; tab actions then do
            // nothing.
            val tab = tabStore.tabs.firstOrNull { it.id == tabId }
            when (action) {
                ShortcutAction.NEW_TAB -> newTab(TabKind.NORMAL)
                ShortcutAction.CLOSE_TAB -> closeTab(tabId)
                ShortcutAction.REOPEN_CLOSED -> reopenClosed()
                ShortcutAction.FOCUS_ADDRESS -> addressFocusTick++
                ShortcutAction.RELOAD -> tab?.let { reload(it) }
                ShortcutAction.FIND -> tab?.let { uiFor(it.id).findOpen = true; bump() }
                ShortcutAction.NEXT_TAB -> {
                    val list = tabStore.tabs
                    if (list.size > 1 && tab != null) {
                        // Wraps around: with 3 tabs and the current one at index 2, (2 + 1) % 3 =
                        // 0 selects the first tab.
                        val next = list[(list.indexOf(tab) + 1) % list.size]
                        selectTab(next.id)
                    }
                }
                // Shortcut zoom uses the same 0.25 steps as the toolbar actions below.
                ShortcutAction.ZOOM_IN -> tab?.let { zoom(it, 0.25, absolute = false) }
                ShortcutAction.ZOOM_OUT -> tab?.let { zoom(it, -0.25, absolute = false) }
                ShortcutAction.ZOOM_RESET -> tab?.let { zoom(it, 0.0, absolute = true) }
            }
            // A key pressed in the page reaches here while the window does not hold the keyboard.
            if (tabStore.selectedId != tabId && frameProvider()?.isFocused == false) pageKeyboardHandover = true
        }
    }

    fun requestAddressFocus() { addressFocusTick++ }

    fun openFind(tab: TabState) { uiFor(tab.id).findOpen = true; bump() }
    fun zoomIn(tab: TabState) = zoom(tab, 0.25, absolute = false)
    fun zoomOut(tab: TabState) = zoom(tab, -0.25, absolute = false)
    fun zoomReset(tab: TabState) = zoom(tab, 0.0, absolute = true)

    private fun zoom(tab: TabState, delta: Double, absolute: Boolean) {
        val ui = uiFor(tab.id)
        // Relative steps are clamped to -2.0..3.0. Example: 2.9 + 0.25 = 3.15 becomes 3.0, and
        // reset sets 0.0.
        ui.zoomLevel = if (absolute) 0.0 else (ui.zoomLevel + delta).coerceIn(-2.0, 3.0)
        if (tab.kind == TabKind.TOR) {
            // Tor tabs only get a direction command; the child window applies its own level.
            torProcess.sendCommand(
                if (absolute) TorCommand.Type.ZOOM_RESET
                else if (delta > 0) TorCommand.Type.ZOOM_IN else TorCommand.Type.ZOOM_OUT,
                tab.id,
            )
        } else {
            host.browserFor(tab.id)?.setZoomLevel(ui.zoomLevel)
        }
        bump()
    }

    override fun prepareDownload(tabId: String, url: String, suggestedName: String, downloadId: Int): File? {
        // May be called off the EDT; all tabStore/toast/downloads mutation runs on the EDT.
        var result: File? = null
        // The block works out a free file name, records an ACTIVE download, shows a toast only
        // when the tab is still known, and returns the target path through result.
        val work = {
            val tab = tabStore.tabs.firstOrNull { it.id == tabId }
            val name = DownloadProgress.fileNameFor(suggestedName.takeIf { it.isNotBlank() }, url).let { base ->
                // Avoid clobbering existing files in the downloads dir.
                if (File(dirs.downloadsDir, base).exists()) {
                    // Collision naming: if "report.pdf" exists, "report (2).pdf", "report (3).pdf"
                    // and so on are tried. A leading dot only, as in ".bashrc", counts as no
                    // extension, giving ".bashrc (2)".
                    var i = 2
                    val dot = base.lastIndexOf('.')
                    val stem = if (dot > 0) base.substring(0, dot) else base
                    val ext = if (dot > 0) base.substring(dot) else ""
                    while (true) {
                        val candidate = "$stem ($i)$ext"
                        if (!File(dirs.downloadsDir, candidate).exists()) return@let candidate
                        i++
                    }
                }
                base
            }
            val target = File(dirs.downloadsDir, name)
            downloads.add(
                DownloadRecord(
                    id = downloadId.toString(),
                    url = url,
                    fileName = name,
                    startedAtMs = System.currentTimeMillis(),
                    state = DownloadState.ACTIVE,
                ),
            )
            tab?.let { toast(Strings.fmt("download_started", name)) }
            result = target
            bump()
        }
        // invokeAndWait blocks the caller until work has set result, so the returned path is never
        // the initial null unless work fails.
        if (SwingUtilities.isEventDispatchThread()) work() else SwingUtilities.invokeAndWait(work)
        return result
    }

    override fun onDownloadProgress(downloadId: Int, received: Long, total: Long, complete: Boolean, canceled: Boolean) {
        onEdt {
            downloads.update(downloadId.toString()) {
                it.copy(
                    state = when {
                        complete -> DownloadState.DONE
                        canceled -> DownloadState.FAILED
                        else -> DownloadState.ACTIVE
                    },
                    bytesWritten = received,
                    totalBytes = total,
                    error = if (canceled) "canceled" else it.error,
                )
            }
            bump()
        }
    }

    fun cancelDownload(recordId: String) {
        // Record ids are the engine download ids as strings; a non-numeric id is ignored.
        val id = recordId.toIntOrNull() ?: return
        host.cancelDownload(id)
    }

    // ---------------- misc ----------------

    fun openUrl(url: String) {
        val tab = selectedTab
        // Reuses the selected tab only when it is a normal tab. Otherwise a new normal tab is
        // opened, which still passes the onion gate.
        if (tab != null && tab.kind == TabKind.NORMAL) {
            panel = Panel.NONE
            load(tab, url)
        } else {
            newTab(TabKind.NORMAL, url)
        }
    }

    private fun onEdt(block: () -> Unit) {
        // On the EDT the block runs inline. Off it the block is queued, so the caller returns
        // before it runs.
        if (SwingUtilities.isEventDispatchThread()) block() else SwingUtilities.invokeLater(block)
    }
}
