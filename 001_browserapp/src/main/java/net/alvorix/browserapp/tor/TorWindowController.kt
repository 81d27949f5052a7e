package net.alvorix.browserapp.tor

import androidx.compose.runtime.getValue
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
import net.alvorix.browserapp.data.JsonFile
import net.alvorix.browserapp.data.SettingsStore
import net.alvorix.browserapp.data.SitePolicy
import net.alvorix.browserapp.data.SiteSettingsStore
import net.alvorix.browserapp.desktop.DataDirs
import net.alvorix.browserapp.desktop.DesktopSettings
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
import net.alvorix.browserapp.ui.ToolbarDestination
import org.cef.callback.CefAuthCallback
import org.json.JSONObject

/**
 * The Tor child process's controller (the Tor window).
 *
 * The Tor tabs live inside THIS process: its own [CefHost] (the Tor engine,
 * configured by [EngineConfig.torChild] against the parent's local SOCKS port)
 * and its own tab strip.
 *
 * Fail-closed:
 *  - The guard thread SOCKS-probes the parent's listener every 2s with
 *    [SocksProbe] (3 failures in a row = Tor lost) and then exits.
 *  - The parent-PID guard exits the child if the parent dies.
 *  - A `tor-stop` file in the session dir closes the child.
 *
 * Thread rules: [host] and composition state are only touched on the EDT; the
 * file listeners run on plain threads and marshal their UI work with [onEdt].
 *
 * Session sync with the parent happens through JSON files in the session dir
 * ([TorTabSync]/[TorCommands]): the child writes `tor-session-live.json` on
 * every tab change, reads `tor-session.json` for the parent's tabs and polls
 * `tor-commands.json` for the toolbar actions the parent forwards in
 * (load/back/zoom/...). [requestSurface] forwards toolbar surface requests to
 * the parent through `tor-surface-request.json`.
 */
class TorWindowController(
    private val dirs: DataDirs,
    private val sessionDir: File,
    private val parentPid: Long,
    private val socksPort: Int,
) : CefHostEvents {

    // The Tor window reads the same data stores as the parent.
    private val settings = SettingsStore(JsonFile(File(dirs.storesDir, "settings.json")))
    private val siteSettings = SiteSettingsStore(JsonFile(File(dirs.storesDir, "sites.json")))
    private val downloads = DownloadsStore(JsonFile(File(dirs.storesDir, "downloads.json")))
    val desktopSettings = DesktopSettings(JsonFile(File(dirs.storesDir, "desktop.json")))
    private val bookmarks = BookmarksStore(JsonFile(File(dirs.storesDir, "bookmarks.json")))

    private val tabStore = TabStore()
    val shields = ShieldCounts()
    val cosmetic = CosmeticCounts()
    val host = CefHost(EngineConfig.torChild(dirs, socksPort), this)

    // State read by the Compose window shell; only EDT writes, bump() invalidates reads.
    private var tabsTick by mutableStateOf(0)
    private val tabUi = mutableStateMapOf<String, TorTabUiState>()

    /** A pending Basic-auth prompt, or null. */
    var pendingAuth by mutableStateOf<TorAuthRequest?>(null)
        private set

    /** Status text mirrored from the host for the selected tab. */
    var statusText by mutableStateOf("")
        private set

    /**
     * Starts at 0, so the first request carries seq 1.
     */
    private var surfaceRequestSeq = 0L

    /** Supplies the window's AWT frame (used by the RAISE command). */
    var frameProvider: () -> Frame? = { null }

    /** Set when a shortcut pressed in the page changes the tab; the page area then hands the keyboard on. */
    var pageKeyboardHandover = false

    init {
        // The child only keeps running while the guard finds the parent's SOCKS listener
        // answering, so the transport is marked ready from construction.
        tabStore.torTransportReady = true
    }

    /** Tab ids the child opened itself that the parent has not listed yet. */
    private val childCreated = mutableSetOf<String>()

    /** Tab ids closed in this window; the parent's snapshot may still list them. */
    private val childClosed = mutableSetOf<String>()

    /** The parent snapshot last imported; an unchanged one is not imported again. */
    private var lastSessionText: String? = null

    @Volatile
    private var exiting = false

    @Volatile
    private var lastCommandSeq = 0L

    /** True until the first session import; that import takes the parent's selection. */
    private var firstSyncIn = true

    /**
     * Serializes syncIn's merge with syncOut's check of the last written state.
     */
    private val syncLock = Any()

    val selectedTab: TabState?
        get() {
            // TabStore is not Compose state; reading tabsTick makes this getter a snapshot read
            // that bump() invalidates.
            tabsTick
            return tabStore.selected
        }

    fun tabsSnapshot(): List<TabState> {
        tabsTick
        return tabStore.tabs
    }

    fun uiFor(tabId: String): TorTabUiState = tabUi.getOrPut(tabId) { TorTabUiState() }

    private fun bump() { tabsTick++ }

    /** Boot sequence: read the session snapshot, then start the Tor engine and the pollers/guards. */
    fun start() {
        // The status file reports the boot before the first import and the engine start.
        writeStatus("starting", null)
        // The first import runs before the engine starts, so the tabs are known when onEngineReady
        // creates their browsers.
        syncIn()
        host.ensureStarted()

        // Command polling (~250ms).
        Thread({
            while (!exiting) {
                try {
                    pollCommands()
                } catch (_: Throwable) {
                    // A bad file read must never kill the child.
                }
                // The command file is polled about every 250 ms.
                Thread.sleep(250)
            }
        }, "ogre-tor-child-commands").apply { isDaemon = true }.start()

        // Session polling (~300ms).
        Thread({
            while (!exiting) {
                try {
                    // On the EDT, where newTab and closeTab change the tabs and the id sets.
                    SwingUtilities.invokeAndWait { syncIn() }
                } catch (_: Throwable) {
                }
                // The session file is polled about every 300 ms.
                Thread.sleep(300)
            }
        }, "ogre-tor-child-session").apply { isDaemon = true }.start()

        // Fail-closed guards: stop request, parent death and Tor death.
        Thread({ runGuard() }, "ogre-tor-child-guard").apply { isDaemon = true }.start()
    }

    /** Disposes the engine, wipes the child-side session files and exits the process. */
    fun exit(failed: String?, code: Int) {
        // Makes exit idempotent; the flag also ends the command, session and guard loops.
        if (exiting) return
        exiting = true
        // Order: status first, then engine disposal, then the file wipe, then System.exit.
        writeStatus(if (failed != null) "failed" else "exited", failed)
        try {
            host.disposeAll()
        } catch (_: Throwable) {
        }
        // Wipe the child-owned Tor artifacts, retrying while anything is left.
        repeat(6) {
            // At most 6 wipe passes, sleeping 200 ms after each pass that leaves files other than
            // CHILD_KEEP; that is at most 1.2 s of waiting.
            TorSessionWipe.wipeChildSide(sessionDir)
            val leftovers = runCatching { sessionDir.list() }.getOrNull()
                ?.filterNot { it in TorSessionWipe.CHILD_KEEP }.orEmpty()
            if (leftovers.isEmpty()) return@repeat
            Thread.sleep(200)
        }
        // Runs even if files are still left after the last pass.
        System.exit(code)
    }

    override fun onTorWebRtcGuardFailed(detail: String) {
        // The Tor engine's WebRTC guard could not be applied or verified:
        // the window must not browse at all, so it fails closed.
        onEdt {
            // Failure exits use code 3; stop requests, parent death and the last tab closing use
            // code 0.
            exit("Tor browsing did not start: the WebRTC leak guard (webrtc.ip_handling_policy = disable_non_proxied_udp) " +
                "could not be applied and verified in the Tor engine ($detail). " +
                "Nothing was loaded — the Tor window never browses without that guard.", 3)
        }
    }

    private fun runGuard() {
        var probeFailures = 0
        while (!exiting) {
            // Explicit close from the parent.
            if (File(sessionDir, "tor-stop").exists()) {
                onEdt { exit(failed = null, code = 0) }
                return
            }
            val parentAlive = runCatching {
                // A missing process yields an empty Optional and any exception maps to false; both
                // count as a dead parent, so the child exits.
                ProcessHandle.of(parentPid).map(ProcessHandle::isAlive).orElse(false)
            }.getOrDefault(false)
            if (!parentAlive) {
                onEdt { exit(failed = null, code = 0) }
                return
            }
            // A successful probe resets the count, so only consecutive failures count: with 2s
            // sleeps, failures at 0s, 2s and 4s end the child after the third probe.
            probeFailures = if (SocksProbe.probe(socksPort)) 0 else probeFailures + 1
            if (probeFailures >= 3) {
                onEdt { exit(failed = "Tor connection lost: the Tor proxy stopped answering. " +
                    "Nothing was loaded directly — Tor never falls back.", code = 3) }
                return
            }
            Thread.sleep(2_000)
        }
    }

    private fun writeStatus(state: String, detail: String?) {
        runCatching {
            JsonFile(File(sessionDir, "tor-child-status.json")).write(
                JSONObject(TorChildStatus.encode(TorChildStatus(state, detail))),
            )
        }
    }

    // ---- tab dispatch (EDT-only from here down) ----

    fun newTab(url: String = ""): TabState? {
        // open can return null; nothing is recorded or synced then.
        val tab = tabStore.open(TabKind.TOR, url) ?: return null
        // Marks the tab child-created so the next syncIn keeps it instead of closing it before the
        // parent lists it.
        childCreated += tab.id
        // A blank url gets no browser; one is created on the first load.
        if (url.isNotBlank()) {
            tabStore.update(tab.id) { it.copy(url = url) }
            ensureBrowser(tab)
        }
        syncOut()
        bump()
        return tab
    }

    fun closeTab(tabId: String) {
        host.closeBrowser(tabId)
        shields.forgetTab(tabId)
        cosmetic.forgetTab(tabId)
        tabUi.remove(tabId)
        childCreated -= tabId
        childClosed += tabId
        tabStore.close(tabId)
        syncOut()
        bump()
        // Last Tor tab closed → nothing left to show.
        if (tabStore.tabs.none { it.kind == TabKind.TOR }) exit(failed = null, code = 0)
    }

    fun selectTab(tabId: String) {
        if (tabStore.select(tabId)) {
            syncOut()
            bump()
        }
    }

    fun ensureBrowser(tab: TabState) {
        // A browser is created only when the engine is ready, the tab has none yet and its url is
        // not blank.
        if (!host.isReady() || host.hasBrowser(tab.id)) return
        if (tab.url.isBlank()) return
        host.createBrowser(tab.id, TabKind.TOR, tab.url)
        bump()
    }

    fun submitAddress(tab: TabState, raw: String) {
        val target = UrlLogic.resolveInput(raw, settings.searchEngine.template)
        val url = when (target) {
            is NavTarget.Url -> target.url
            is NavTarget.Search -> UrlLogic.searchUrl(settings.searchEngine.template, target.query)
            NavTarget.None -> return
        }
        load(tab, url)
    }

    private fun load(tab: TabState, url: String) {
        tabStore.update(tab.id) { it.copy(url = url) }
        uiFor(tab.id).error = null
        bump()
        // The url is already stored, so onEngineReady creates the browser with it once the engine
        // starts.
        if (!host.isReady()) {
            host.ensureStarted()
            return
        }
        val browser = host.browserFor(tab.id)
        if (browser != null) {
            // Loading the same url again is skipped, so a repeated LOAD_URL does not restart the
            // page.
            if (browser.url != url) browser.loadURL(url)
        } else {
            // Re-read from the store so the browser is created with the url just written, not the
            // caller's older copy.
            ensureBrowser(tabStore.tabs.first { it.id == tab.id })
        }
        syncOut()
    }

    fun reload(tab: TabState) {
        val browser = host.browserFor(tab.id)
        if (browser != null) {
            val error = uiFor(tab.id).error
            // An errored tab loads its stored url again instead of calling reload, with the error
            // cleared first.
            if (error != null) {
                uiFor(tab.id).error = null
                browser.loadURL(tab.url)
            } else {
                browser.reload()
            }
        } else if (tab.url.isNotBlank()) {
            load(tab, tab.url)
        }
    }

    fun stop(tab: TabState) { host.browserFor(tab.id)?.stopLoad() }
    fun goBack(tab: TabState) { host.browserFor(tab.id)?.goBack() }
    fun goForward(tab: TabState) { host.browserFor(tab.id)?.goForward() }

    fun zoomIn(tab: TabState) = zoom(tab, +0.25, absolute = false)
    fun zoomOut(tab: TabState) = zoom(tab, -0.25, absolute = false)
    fun zoomReset(tab: TabState) = zoom(tab, 0.0, absolute = true)

    private fun zoom(tab: TabState, delta: Double, absolute: Boolean) {
        val ui = uiFor(tab.id)
        // Steps of 0.25 clamped to -2.0..3.0: from 0.0, 12 zoom-ins reach 3.0 and further ones
        // stay there; 8 zoom-outs reach -2.0.
        ui.zoomLevel = if (absolute) 0.0 else (ui.zoomLevel + delta).coerceIn(-2.0, 3.0)
        host.browserFor(tab.id)?.zoomLevel = ui.zoomLevel
        bump()
    }

    /** Tracking protection for this tab: the tab's own override, else the site policy. */
    fun protectionOn(tab: TabState): Boolean {
        // A per-tab override always wins over the site policy.
        uiFor(tab.id).protectionOverride?.let { return it }
        // This local host is the url's host name and shadows the CefHost property inside this
        // function.
        val host = UrlLogic.hostOf(tab.url)
        return SitePolicy.effectiveTrackingProtection(siteSettings.overrideFor(host))
    }

    fun setProtection(tab: TabState, on: Boolean) {
        uiFor(tab.id).protectionOverride = on
        host.setCosmeticEnabled(tab.id, on)
        bump()
    }

    // ---- favorites (shared read-only store) ----

    fun showFavorites() {
        favoritesOpen = true
        bump()
    }

    fun hideFavorites() {
        favoritesOpen = false
        bump()
    }

    fun favoritesSnapshot(): List<Bookmark> = bookmarks.getAll()

    fun openFavorite(url: String) {
        val tab = selectedTab ?: return
        favoritesOpen = false
        load(tab, url)
        bump()
    }

    /** True while the Favorites panel is open. */
    var favoritesOpen by mutableStateOf(false)
        private set

    /**
     * Asks the parent to open a toolbar surface; the request is forwarded
     * through tor-surface-request.json and the parent's poller acts on it.
     */
    fun requestSurface(destination: ToolbarDestination) {
        // Each request gets a new seq, so two requests for the same destination stay distinct; the
        // file holds one request, and a newer one replaces an unread one.
        surfaceRequestSeq += 1
        val request = TorSurfaceRequest(seq = surfaceRequestSeq, destination = destination.name)
        runCatching {
            JsonFile(File(sessionDir, "tor-surface-request.json")).write(
                JSONObject().put("seq", request.seq).put("destination", request.destination),
            )
        }
    }

    // ---- find in page ----

    fun openFind(tab: TabState) {
        uiFor(tab.id).findOpen = true
        bump()
    }

    fun findInPage(tab: TabState, query: String, forward: Boolean, next: Boolean) {
        val browser = host.browserFor(tab.id) ?: return
        // An empty query clears the current find instead of searching.
        if (query.isEmpty()) browser.stopFinding(true)
        else browser.find(query, forward, false, next)
    }

    fun stopFinding(tab: TabState) {
        host.browserFor(tab.id)?.stopFinding(true)
        uiFor(tab.id).findOpen = false
        bump()
    }

    // ---- session sync with the parent ----

    /**
     * Imports the parent's view of the Tor tabs. Existing tabs are patched by
     * id, keeping the child's current tab state; tabs the child created itself
     * and the parent hasn't listed yet are kept.
     */
    internal fun syncIn() {
        val file = File(sessionDir, "tor-session.json")
        if (!file.exists()) return
        val text = runCatching { file.readText() }.getOrNull() ?: return
        // An import resets the tabs' loading state, so an unchanged snapshot is not imported again.
        if (text == lastSessionText) return
        val (listed, selected) = runCatching { TorTabSync.parse(text) }.getOrNull() ?: return
        lastSessionText = text
        // The session poller runs this on the EDT, so the merge sees the tabs as they are; the
        // lock keeps it apart from syncOut's check.
        val (needClose, merged, selection) = synchronized(syncLock) {
            // Tabs closed in this window stay closed while the parent still lists them.
            val parentTabs = listed.filter { it.id !in childClosed }
            val currentTabs = tabStore.tabs.associateBy { it.id }
            val parentIds = parentTabs.map(TabState::id).toSet()
            // Removed in the parent → browser closed.
            val toClose = TorSessionSync.tabsToCloseInChild(tabStore.tabs, parentTabs, childCreated)
            // Parent entries take the child's CURRENT tab state (the child is the
            // navigation truth); child-created tabs the parent doesn't list yet are appended.
            val mergedTabs = parentTabs.map { parent -> currentTabs[parent.id] ?: parent } +
                tabStore.tabs.filter { it.kind == TabKind.TOR && it.id in childCreated && it.id !in parentIds }
            // Ids the parent now lists are no longer tracked as child-created.
            childCreated.retainAll { it !in parentIds }
            // The parent's selection wins on the first import; afterwards the
            // child's own selected tab stays selected.
            val chosen = if (firstSyncIn && selected != null && mergedTabs.any { it.id == selected }) {
                selected
            } else {
                tabStore.selectedId?.takeIf { sel -> mergedTabs.any { it.id == sel } }
            }
            // Cleared after the first parsed snapshot even when its selection was null or unknown,
            // so only that one import can impose the parent's selection.
            firstSyncIn = false
            Triple(toClose, mergedTabs, chosen)
        }
        onEdt {
            // Close removed tabs' browsers + drop their per-tab child state.
            needClose.forEach {
                host.closeBrowser(it)
                shields.forgetTab(it)
                cosmetic.forgetTab(it)
                tabUi.remove(it)
            }
            tabStore.importTorTabs(merged, selection)
            // Parent tabs seen here for the first time get their browser now; ensureBrowser skips
            // tabs that already have one or have a blank url.
            if (host.isReady()) tabStore.tabs.filter { it.kind == TabKind.TOR }.forEach(::ensureBrowser)
            bump()
        }
    }

    private var lastLiveWritten: String? = null

    /** Publishes the child's tab truth for the parent's session snapshot (on change only). */
    private fun syncOut() {
        val live = TorTabSync.serialize(
            tabStore.tabs.filter { it.kind == TabKind.TOR },
            tabStore.selectedId,
        )
        // Serializing happens outside the lock, and only the compare-and-record is locked; the
        // return leaves syncOut, so identical tab state is never rewritten to disk.
        synchronized(syncLock) {
            // Exits syncOut itself, not just the lock block.
            if (live == lastLiveWritten) return
            lastLiveWritten = live
        }
        runCatching { JsonFile(File(sessionDir, "tor-session-live.json")).write(JSONObject(live)) }
    }

    internal fun pollCommands() {
        val file = File(sessionDir, "tor-commands.json")
        if (!file.exists()) return
        val text = runCatching { file.readText() }.getOrNull() ?: return
        val newer = TorCommands.newSince(TorCommands.decode(text), lastCommandSeq)
        if (newer.isEmpty()) return
        // The sequence advances before the commands run on the EDT, so each command is handled
        // once; a command whose tab is not found is dropped, not retried.
        lastCommandSeq = newer.maxOf { it.seq }
        newer.forEach { command ->
            val tab = tabStore.tabs.firstOrNull { it.id == command.tabId }
            when (command.type) {
                TorCommand.Type.LOAD_URL -> if (tab != null && command.url.isNotBlank()) onEdt { load(tab, command.url) }
                TorCommand.Type.RELOAD -> if (tab != null) onEdt { reload(tab) }
                TorCommand.Type.BACK -> if (tab != null) onEdt { goBack(tab) }
                TorCommand.Type.FORWARD -> if (tab != null) onEdt { goForward(tab) }
                TorCommand.Type.STOP -> if (tab != null) onEdt { stop(tab) }
                TorCommand.Type.ZOOM_IN -> if (tab != null) onEdt { zoomIn(tab) }
                TorCommand.Type.ZOOM_OUT -> if (tab != null) onEdt { zoomOut(tab) }
                TorCommand.Type.ZOOM_RESET -> if (tab != null) onEdt { zoomReset(tab) }
                TorCommand.Type.FOCUS_TAB -> if (tab != null) onEdt { selectTab(tab.id) }
                // RAISE ignores the command's tabId and acts on the window frame, if one is
                // supplied.
                TorCommand.Type.RAISE -> onEdt {
                    frameProvider()?.apply {
                        isVisible = true
                        toFront()
                        requestFocus()
                    }
                }
            }
        }
    }

    // ---- CefHostEvents ----

    override fun onEngineReady() {
        writeStatus("browsing", null)
        onEdt {
            tabStore.tabs.filter { it.kind == TabKind.TOR }.forEach(::ensureBrowser)
            syncOut()
            bump()
        }
    }

    override fun onTabUrl(tabId: String, url: String) = onEdt {
        // An unchanged url keeps the same TabState; syncOut writes nothing when the serialized
        // tabs are unchanged.
        tabStore.update(tabId) { if (it.url == url) it else it.copy(url = url) }
        syncOut()
        bump()
    }

    override fun onTabTitle(tabId: String, title: String) = onEdt {
        tabStore.update(tabId) { if (it.title == title) it else it.copy(title = title) }
        syncOut()
        bump()
    }

    override fun onTabLoading(tabId: String, loading: Boolean, canGoBack: Boolean, canGoForward: Boolean) = onEdt {
        tabStore.update(tabId) { it.copy(loading = loading, canGoBack = canGoBack, canGoForward = canGoForward) }
        bump()
    }

    /**
     * A new load clears the tab's error and its blocked and hidden counts.
     */
    override fun onTabLoadStart(tabId: String) = onEdt {
        uiFor(tabId).error = null
        shields.reset(tabId)
        cosmetic.reset(tabId)
        bump()
    }

    override fun onTabLoadEnd(tabId: String) = onEdt {
        bump()
    }

    override fun onTabError(tabId: String, message: String) = onEdt {
        uiFor(tabId).error = message
        tabStore.update(tabId) { it.copy(loading = false) }
        bump()
    }

    override fun onTabStatus(tabId: String, text: String) {
        // A hidden tab's hover must not clobber the strip.
        if (tabStore.selectedId == tabId) statusText = text
    }

    override fun onRequestBlocked(tabId: String, category: Int) {
        shields.onBlocked(tabId, category)
        bump()
    }

    override fun onCosmeticHidden(tabId: String, count: Int) {
        cosmetic.set(tabId, count)
        bump()
    }

    // Per-tab shield toggle; unattributed requests and unknown tabs keep protection on.
    override fun isProtectionOn(tabId: String): Boolean {
        // The unattributed-request id and unknown tabs both keep protection on.
        if (tabId == "__unattributed") return true
        val tab = tabStore.tabs.firstOrNull { it.id == tabId } ?: return true
        return protectionOn(tab)
    }

    // Popups open as new Tor tabs in this window.
    override fun onPopup(sourceTabId: String, targetUrl: String) = onEdt {
        // Same steps as newTab, but the popup url is never blank, so a browser is always
        // requested.
        val tab = tabStore.open(TabKind.TOR, targetUrl) ?: return@onEdt
        childCreated += tab.id
        tabStore.update(tab.id) { it.copy(url = targetUrl) }
        ensureBrowser(tabStore.tabs.first { it.id == tab.id })
        syncOut()
        bump()
    }

    override fun onAuth(tabId: String, host: String, realm: String, callback: CefAuthCallback) = onEdt {
        // One prompt at a time; a second one is cancelled.
        if (pendingAuth != null) callback.cancel()
        else pendingAuth = TorAuthRequest(tabId, host, realm, callback)
    }

    fun answerAuth(username: String, password: String) {
        val request = pendingAuth ?: return
        // Pending state is cleared before the callback runs, so the next prompt is accepted rather
        // than cancelled.
        pendingAuth = null
        request.callback.Continue(username, password)
    }

    fun dismissAuth() {
        val request = pendingAuth ?: return
        pendingAuth = null
        request.callback.cancel()
    }

    override fun onShortcut(tabId: String, action: ShortcutAction) = onEdt {
        val tab = tabStore.tabs.firstOrNull { it.id == tabId }
        when (action) {
            ShortcutAction.NEW_TAB -> newTab()
            ShortcutAction.CLOSE_TAB -> closeTab(tabId)
            ShortcutAction.RELOAD -> tab?.let(::reload)
            ShortcutAction.FIND -> tab?.let(::openFind)
            ShortcutAction.ZOOM_IN -> tab?.let(::zoomIn)
            ShortcutAction.ZOOM_OUT -> tab?.let(::zoomOut)
            ShortcutAction.ZOOM_RESET -> tab?.let(::zoomReset)
            else -> { /* other shortcuts do nothing in the Tor window */ }
        }
        // Shortcuts come here from the page only, so a tab they change takes the keyboard with its view.
        if (tabStore.selectedId != tabId) pageKeyboardHandover = true
    }

    // Picks a free file name in the downloads dir and registers the download,
    // on the EDT (waiting for it when called from another thread).
    override fun prepareDownload(tabId: String, url: String, suggestedName: String, downloadId: Int): File {
        // The file is assigned inside register; invokeAndWait makes sure it is set before the
        // return below.
        lateinit var file: File
        val register: () -> Unit = {
            val proposed = DownloadProgress.fileNameFor(
                suggestedName.ifBlank { null }, url,
            )
            val dirExists = dirs.downloadsDir.let { dir -> File(dir, proposed).exists() }
            val name = if (dirExists) {
                // Collision example: with "report.pdf" present, the name becomes "report (2).pdf",
                // then "report (3).pdf"; with dot at 0, ".bashrc" becomes ".bashrc (2)".
                val dot = proposed.lastIndexOf('.')
                val stem = if (dot > 0) proposed.substring(0, dot) else proposed
                val ext = if (dot > 0) proposed.substring(dot) else ""
                var n = 2
                var c = "$stem ($n)$ext"
                // Counts up until a free name is found.
                while (File(dirs.downloadsDir, c).exists()) { n++; c = "$stem ($n)$ext" }
                c
            } else proposed
            file = File(dirs.downloadsDir, name)
            downloads.add(
                DownloadRecord(
                    // This engine numbers its downloads from 1 too; the prefix keeps the ids apart
                    // from the main window's in the shared list.
                    id = "tor-$downloadId", url = url, fileName = name,
                    startedAtMs = System.currentTimeMillis(),
                    state = DownloadState.ACTIVE,
                )
            )
            bump()
        }
        if (SwingUtilities.isEventDispatchThread()) {
            register()
        } else {
            SwingUtilities.invokeAndWait(register)
        }
        return file
    }

    override fun onDownloadProgress(downloadId: Int, received: Long, total: Long, complete: Boolean, canceled: Boolean) {
        onEdt {
            downloads.update("tor-$downloadId") { record ->
                record.copy(
                    state = when {
                        /**
                         * Completion is checked first, so a download reported both complete and
                         * canceled ends as DONE.
                         */
                        complete -> DownloadState.DONE
                        canceled -> DownloadState.FAILED
                        else -> DownloadState.ACTIVE
                    },
                    bytesWritten = received, totalBytes = total,
                    error = if (canceled) "canceled" else record.error,
                )
            }
            bump()
        }
    }

    override fun onTabBrowserReady(tabId: String) {
        bump()
    }

    override fun onPrivateIsolationFailed(tabId: String) {
        // Nothing to do in the Tor child.
    }

    companion object {
        private fun onEdt(block: () -> Unit) {
            // On the EDT the block runs at once; from other threads it is queued, and queued
            // blocks run in call order.
            if (SwingUtilities.isEventDispatchThread()) block() else SwingUtilities.invokeLater(block)
        }
    }
}
