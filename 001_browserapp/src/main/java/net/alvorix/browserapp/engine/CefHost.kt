package net.alvorix.browserapp.engine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.SwingUtilities
import kotlin.random.Random
import me.friwi.jcefmaven.CefAppBuilder
import me.friwi.jcefmaven.MavenCefAppHandlerAdapter
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.UrlLogic
import org.cef.CefApp
import org.cef.CefClient
import org.cef.CefSettings
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.browser.CefRequestContext
import org.cef.callback.CefAuthCallback
import org.cef.callback.CefBeforeDownloadCallback
import org.cef.callback.CefDownloadItem
import org.cef.callback.CefDownloadItemCallback
import org.cef.handler.CefCookieAccessFilter
import org.cef.handler.CefCookieAccessFilterAdapter
import org.cef.handler.CefDisplayHandlerAdapter
import org.cef.handler.CefDownloadHandlerAdapter
import org.cef.handler.CefKeyboardHandler.CefKeyEvent
import org.cef.handler.CefKeyboardHandlerAdapter
import org.cef.handler.CefLifeSpanHandlerAdapter
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter
import org.cef.handler.CefRequestContextHandlerAdapter
import org.cef.handler.CefRequestHandlerAdapter
import org.cef.handler.CefResourceRequestHandler
import org.cef.handler.CefResourceRequestHandlerAdapter
import org.cef.misc.BoolRef
import org.cef.misc.EventFlags
import org.cef.network.CefCookie
import org.cef.network.CefCookieManager
import org.cef.network.CefRequest
import org.cef.network.CefRequest.ResourceType
import org.cef.network.CefResponse

/**
 * The JCEF engine of one process: one browser per tab id, the request policy
 * (HTTPS upgrade, tracking-param stripping, filter rules, blocklist, the Global
 * Privacy Control signal, third-party cookies) and the cosmetic filter. Everything
 * it reports goes to [events] on the EDT.
 *
 * Constructing it starts nothing; [ensureStarted] starts the engine once, off the
 * UI thread. When it cannot start (e.g. no natives for this machine) [isFailed]
 * turns true and it stays not ready. A Tor child config sends every request
 * through its proxy and is ready only once the WebRTC policy is confirmed.
 */
class CefHost(private val config: EngineConfig, private val events: CefHostEvents) {
    private var ready by mutableStateOf(false)
    private var failed by mutableStateOf(false)
    private val started = AtomicBoolean(false)

    @Volatile private var app: CefApp? = null
    @Volatile private var client: CefClient? = null
    private val browsers = ConcurrentHashMap<String, CefBrowser>()
    /** Private tabs' own in-memory contexts. */
    private val contexts = ConcurrentHashMap<String, CefRequestContext>()
    /** Live downloads by id, for [cancelDownload]. */
    private val downloads = ConcurrentHashMap<Int, CefDownloadItemCallback>()
    /** Ids that [CefDownloadHandlerAdapter.onBeforeDownload] has seen; only their reports are passed on. */
    private val announcedDownloads = ConcurrentHashMap.newKeySet<Int>()
    /** Each tab's current cosmetic nonce; a count report carrying another one is ignored. */
    private val nonces = ConcurrentHashMap<String, Int>()

    fun isReady(): Boolean = ready
    fun isFailed(): Boolean = failed

    /** Starts the engine on a background thread; later calls do nothing. */
    fun ensureStarted() {
        if (!started.compareAndSet(false, true)) return
        Thread(::start, "ogre-cef-start").apply { isDaemon = true }.start()
    }

    private fun start() {
        try {
            val contextReady = CountDownLatch(1)
            val builder = CefAppBuilder()
            builder.setInstallDir(config.jcefDir)
            // The natives ship inside the program; nothing is downloaded at run time.
            builder.setMirrors(emptyList())
            builder.cefSettings.windowless_rendering_enabled = false
            builder.cefSettings.root_cache_path = config.cefRoot.absolutePath
            builder.cefSettings.cache_path = File(config.cefRoot, "cache").absolutePath
            builder.cefSettings.log_file = config.cefLog.absolutePath
            // Without this the engine answers HTTP auth with its own prompt, never getAuthCredentials.
            builder.addJcefArgs("--disable-chrome-login-prompt")
            // Chromium refuses to run as root with its sandbox.
            if (System.getProperty("user.name") == "root") builder.addJcefArgs("--no-sandbox")
            config.proxyServer?.let {
                // Loopback goes through the proxy too, and no host name is resolved here.
                builder.addJcefArgs(
                    "--proxy-server=$it", "--proxy-bypass-list=<-loopback>",
                    "--host-resolver-rules=MAP * ~NOTFOUND , EXCLUDE 127.0.0.1",
                )
            }
            var webRtcFailure: String? = null
            builder.setAppHandler(object : MavenCefAppHandlerAdapter() {
                // Runs on the engine's UI thread, the one thread preferences can be set on.
                override fun onContextInitialized() {
                    if (config.torChild) webRtcFailure = webRtcGuardFailure()
                    contextReady.countDown()
                }
            })
            val a = builder.build()
            val c = a.createClient()
            check(contextReady.await(60, TimeUnit.SECONDS)) { "the engine context did not initialize" }
            addHandlers(c)
            app = a
            client = c
            webRtcFailure?.let {
                onEdt { events.onTorWebRtcGuardFailed(it) }
                return
            }
            onEdt {
                ready = true
                events.onEngineReady()
            }
        } catch (t: Throwable) {
            System.err.println("ogre: the browsing engine could not start: $t")
            onEdt { failed = true }
        }
    }

    /** Sets the Tor child's WebRTC policy and reads it back: null once confirmed, else what went wrong. */
    private fun webRtcGuardFailure(): String? = runCatching {
        val ctx = CefRequestContext.getGlobalContext()
        val error = ctx.setPreference(WEBRTC_POLICY, WEBRTC_PROXIED_ONLY)
        val now = ctx.getPreference(WEBRTC_POLICY)
        if (now == WEBRTC_PROXIED_ONLY) null else error ?: "the policy reads $now"
    }.getOrElse { it.toString() }

    fun hasBrowser(tabId: String): Boolean = browsers.containsKey(tabId)

    fun browserFor(tabId: String): CefBrowser? = browsers[tabId]

    /**
     * Creates the tab's browser on [url]. TOR browsers only in the Tor child, and only
     * TOR there; a PRIVATE tab whose own context can't be made gets no browser.
     */
    fun createBrowser(tabId: String, kind: TabKind, url: String) {
        val c = client ?: return
        if (browsers.containsKey(tabId) || (kind == TabKind.TOR) != config.torChild) return
        var context: CefRequestContext? = null
        if (kind == TabKind.PRIVATE) {
            context = runCatching { CefRequestContext.createContext(contextHandler) }.getOrNull()
            if (context == null) {
                onEdt { events.onPrivateIsolationFailed(tabId) }
                return
            }
            contexts[tabId] = context
        }
        browsers[tabId] = c.createBrowser(url, false, false, context)
    }

    fun closeBrowser(tabId: String) {
        nonces.remove(tabId)
        browsers.remove(tabId)?.close(true)
        contexts.remove(tabId)?.dispose()
    }

    /** Removes the tab's cosmetic hiding and reports 0, or applies it again. */
    fun setCosmeticEnabled(tabId: String, on: Boolean) {
        val frame = browsers[tabId]?.mainFrame ?: return
        if (on) {
            applyCosmetic(tabId, frame)
        } else {
            nonces.remove(tabId)
            frame.executeJavaScript(COSMETIC_OFF, frame.url, 0)
            onEdt { events.onCosmeticHidden(tabId, 0) }
        }
    }

    private fun applyCosmetic(tabId: String, frame: CefFrame) {
        val nonce = Random.nextInt(1, Int.MAX_VALUE)
        nonces[tabId] = nonce
        val url = frame.url
        for (script in CosmeticRules.scriptsFor(UrlLogic.hostOf(url), nonce)) frame.executeJavaScript(script, url, 0)
    }

    fun clearGlobalCookies() {
        if (client == null) return
        CefCookieManager.getGlobalManager()?.deleteCookies("", "")
    }

    fun cancelDownload(downloadId: Int) {
        downloads[downloadId]?.cancel()
    }

    /** Closes every browser and shuts the engine down; callable from any thread. */
    fun disposeAll() {
        val work = {
            browsers.keys.toList().forEach(::closeBrowser)
            client?.dispose()
            client = null
            app?.dispose()
            app = null
            ready = false
        }
        if (SwingUtilities.isEventDispatchThread()) work() else SwingUtilities.invokeAndWait(work)
    }

    private fun tabOf(browser: CefBrowser?): String =
        browsers.entries.firstOrNull { it.value === browser }?.key ?: UNATTRIBUTED

    private fun onEdt(block: () -> Unit) {
        if (SwingUtilities.isEventDispatchThread()) block() else SwingUtilities.invokeLater(block)
    }

    // ----- handlers -----

    private val resourceHandler = object : CefResourceRequestHandlerAdapter() {
        override fun onBeforeResourceLoad(browser: CefBrowser?, frame: CefFrame?, request: CefRequest): Boolean {
            val tabId = tabOf(browser)
            val protectionOn = events.isProtectionOn(tabId)
            val action = requestAction(
                request.url, request.resourceType, UrlLogic.hostOf(browser?.url ?: ""),
                request.method ?: "GET", protectionOn,
            )
            privacyHeaders(protectionOn).forEach { (name, value) -> request.setHeaderByName(name, value, true) }
            return when (action) {
                is RequestAction.Redirect -> { request.url = action.url; false }
                is RequestAction.Block -> { onEdt { events.onRequestBlocked(tabId, action.category) }; true }
                null -> false
            }
        }

        override fun getCookieAccessFilter(browser: CefBrowser?, frame: CefFrame?, request: CefRequest): CefCookieAccessFilter =
            cookieFilter
    }

    /** While protection is on, a request third-party to the tab's page neither sends nor saves cookies. */
    private val cookieFilter = object : CefCookieAccessFilterAdapter() {
        override fun canSendCookie(browser: CefBrowser?, frame: CefFrame?, request: CefRequest, cookie: CefCookie?): Boolean =
            allows(browser, request)

        override fun canSaveCookie(
            browser: CefBrowser?, frame: CefFrame?, request: CefRequest, response: CefResponse?, cookie: CefCookie?,
        ): Boolean = allows(browser, request)

        private fun allows(browser: CefBrowser?, request: CefRequest): Boolean = cookiesAllowed(
            request.url, request.resourceType, UrlLogic.hostOf(browser?.url ?: ""), events.isProtectionOn(tabOf(browser)),
        )
    }

    /** Private contexts route requests with no browser through the same policy. */
    private val contextHandler = object : CefRequestContextHandlerAdapter() {
        override fun getResourceRequestHandler(
            browser: CefBrowser?, frame: CefFrame?, request: CefRequest, isNavigation: Boolean,
            isDownload: Boolean, requestInitiator: String?, disableDefaultHandling: BoolRef?,
        ): CefResourceRequestHandler = resourceHandler
    }

    private fun addHandlers(c: CefClient) {
        c.addRequestHandler(object : CefRequestHandlerAdapter() {
            override fun getResourceRequestHandler(
                browser: CefBrowser?, frame: CefFrame?, request: CefRequest, isNavigation: Boolean,
                isDownload: Boolean, requestInitiator: String?, disableDefaultHandling: BoolRef?,
            ): CefResourceRequestHandler = resourceHandler

            override fun onBeforeBrowse(
                browser: CefBrowser?, frame: CefFrame, request: CefRequest, userGesture: Boolean, isRedirect: Boolean,
            ): Boolean {
                // An .onion address never loads outside the Tor child: the main frame's goes to Tor.
                if (config.torChild || !UrlLogic.isOnion(request.url)) return false
                val tabId = tabOf(browser)
                val url = request.url
                if (frame.isMain) onEdt { events.onPopup(tabId, url) }
                return true
            }

            override fun getAuthCredentials(
                browser: CefBrowser?, originUrl: String?, isProxy: Boolean, host: String, port: Int,
                realm: String?, scheme: String?, callback: CefAuthCallback,
            ): Boolean {
                val tabId = tabOf(browser)
                onEdt { events.onAuth(tabId, host, realm ?: "", callback) }
                return true
            }
        })
        c.addLifeSpanHandler(object : CefLifeSpanHandlerAdapter() {
            override fun onBeforePopup(browser: CefBrowser?, frame: CefFrame?, targetUrl: String, targetFrameName: String?): Boolean {
                val tabId = tabOf(browser)
                onEdt { events.onPopup(tabId, targetUrl) }
                return true
            }

            override fun onAfterCreated(browser: CefBrowser?) {
                val tabId = tabOf(browser)
                onEdt { events.onTabBrowserReady(tabId) }
            }
        })
        c.addDisplayHandler(object : CefDisplayHandlerAdapter() {
            override fun onAddressChange(browser: CefBrowser?, frame: CefFrame, url: String) {
                if (!frame.isMain) return
                val tabId = tabOf(browser)
                onEdt { events.onTabUrl(tabId, url) }
            }

            override fun onTitleChange(browser: CefBrowser?, title: String?) {
                val tabId = tabOf(browser)
                onEdt { events.onTabTitle(tabId, title ?: "") }
            }

            override fun onStatusMessage(browser: CefBrowser?, value: String?) {
                val tabId = tabOf(browser)
                onEdt { events.onTabStatus(tabId, value ?: "") }
            }

            override fun onConsoleMessage(
                browser: CefBrowser?, level: CefSettings.LogSeverity?, message: String, source: String?, line: Int,
            ): Boolean {
                if (!message.startsWith(COSMETIC_REPORT)) return false
                val tabId = tabOf(browser)
                val count = cosmeticCount(message, nonces[tabId])
                if (count != null) onEdt { events.onCosmeticHidden(tabId, count) }
                return true
            }
        })
        c.addLoadHandler(object : CefLoadHandlerAdapter() {
            override fun onLoadingStateChange(browser: CefBrowser?, isLoading: Boolean, canGoBack: Boolean, canGoForward: Boolean) {
                val tabId = tabOf(browser)
                onEdt { events.onTabLoading(tabId, isLoading, canGoBack, canGoForward) }
            }

            override fun onLoadStart(browser: CefBrowser?, frame: CefFrame, transitionType: CefRequest.TransitionType?) {
                if (!frame.isMain) return
                val tabId = tabOf(browser)
                onEdt { events.onTabLoadStart(tabId) }
                if (events.isProtectionOn(tabId)) {
                    frame.executeJavaScript(GPC_ON, frame.url, 0)
                    applyCosmetic(tabId, frame)
                } else {
                    nonces.remove(tabId)
                }
            }

            override fun onLoadEnd(browser: CefBrowser?, frame: CefFrame, httpStatusCode: Int) {
                if (!frame.isMain) return
                val tabId = tabOf(browser)
                onEdt { events.onTabLoadEnd(tabId) }
            }

            override fun onLoadError(
                browser: CefBrowser?, frame: CefFrame, errorCode: CefLoadHandler.ErrorCode,
                errorText: String?, failedUrl: String?,
            ) {
                // A stopped load or one that turned into a download is no error.
                if (!frame.isMain || errorCode == CefLoadHandler.ErrorCode.ERR_ABORTED) return
                val tabId = tabOf(browser)
                val message = errorText?.takeIf { it.isNotBlank() } ?: errorCode.name
                onEdt { events.onTabError(tabId, message) }
            }
        })
        c.addDownloadHandler(object : CefDownloadHandlerAdapter() {
            override fun onBeforeDownload(
                browser: CefBrowser?, item: CefDownloadItem, suggestedName: String?, callback: CefBeforeDownloadCallback,
            ): Boolean {
                // This runs on the engine's UI thread and must not wait for the EDT, which may be waiting
                // for the engine while it attaches a view. The item is only valid during this call, so
                // its values are read here. With a null file the callback is not continued.
                val tabId = tabOf(browser)
                val url = item.url ?: ""
                val name = suggestedName ?: ""
                val id = item.id
                announcedDownloads.add(id)
                onEdt { events.prepareDownload(tabId, url, name, id)?.let { callback.Continue(it.absolutePath, false) } }
                return true
            }

            override fun onDownloadUpdated(browser: CefBrowser?, item: CefDownloadItem, callback: CefDownloadItemCallback) {
                // The item is only valid during this call, so its values are read here. The engine reports
                // a new download once before onBeforeDownload; that report would reach an older record with
                // the same id (the engine numbers from 1 again in every run), so it is not passed on.
                val id = item.id
                if (id !in announcedDownloads) return
                val received = item.receivedBytes
                val total = item.totalBytes
                val complete = item.isComplete
                val canceled = item.isCanceled
                if (complete || canceled) downloads.remove(id) else downloads[id] = callback
                onEdt { events.onDownloadProgress(id, received, total, complete, canceled) }
            }
        })
        c.addKeyboardHandler(object : CefKeyboardHandlerAdapter() {
            // The engine hands keys here that the page did not take for itself.
            override fun onKeyEvent(browser: CefBrowser?, event: CefKeyEvent): Boolean {
                if (event.type != CefKeyEvent.EventType.KEYEVENT_RAWKEYDOWN) return false
                val action = shortcutFor(event.windows_key_code, event.modifiers) ?: return false
                val tabId = tabOf(browser)
                onEdt { events.onShortcut(tabId, action) }
                return true
            }
        })
    }

    /** What the request policy makes of one request; null lets it load unchanged. */
    internal sealed interface RequestAction {
        data class Redirect(val url: String) : RequestAction
        data class Block(val category: Int) : RequestAction
    }

    companion object {
        /** The tab id of requests no tab's browser made. */
        private const val UNATTRIBUTED = "__unattributed"

        private const val WEBRTC_POLICY = "webrtc.ip_handling_policy"
        private const val WEBRTC_PROXIED_ONLY = "disable_non_proxied_udp"

        /** How engine.js reports a count: this prefix, then `<nonce>:<count>`. */
        internal const val COSMETIC_REPORT = "__ogreCos:"
        /** Defined by engine.js: removes its hiding from the page. */
        private const val COSMETIC_OFF = "window.__ogreCosOff && window.__ogreCosOff();"
        /** The Global Privacy Control signal's page side. */
        private const val GPC_ON =
            "Object.defineProperty(Navigator.prototype, 'globalPrivacyControl', {get: () => true, configurable: true});"

        /**
         * The policy for one request: http:// is upgraded for every tab; while protection
         * is on, frame navigations lose their tracking params and every request but the
         * main document is checked against the filter rules (an exception allows it), then
         * the blocklist, whose blocks count under the host's category (1 when none).
         */
        internal fun requestAction(
            url: String, type: ResourceType?, pageHost: String, method: String, protectionOn: Boolean,
        ): RequestAction? {
            HttpsPolicy.upgradedUrl(url)?.let { return RequestAction.Redirect(it) }
            if (!protectionOn) return null
            if (type == ResourceType.RT_MAIN_FRAME || type == ResourceType.RT_SUB_FRAME) {
                ParamStrip.strip(url)?.let { return RequestAction.Redirect(it) }
            }
            if (type == ResourceType.RT_MAIN_FRAME) return null
            when (val d = FilterRules.decide(url, reqTypeOf(type), pageHost, method)) {
                is FilterRules.Decision.Block -> return RequestAction.Block(d.category)
                FilterRules.Decision.AllowByException -> return null
                null -> {}
            }
            val host = UrlLogic.hostOf(url)
            return if (Blocklist.isBlocked(host)) RequestAction.Block(FilterRules.categoryFor(host) ?: 1) else null
        }

        /** The headers every request carries while protection is on: the Global Privacy Control signal. */
        internal fun privacyHeaders(protectionOn: Boolean): Map<String, String> =
            if (protectionOn) mapOf("Sec-GPC" to "1") else emptyMap()

        /**
         * Whether a request may send and save cookies: always with protection off; with it on,
         * only when first-party to [pageHost] by [FilterRules.isFirstParty]. A main document is its
         * own page, so it always may.
         */
        internal fun cookiesAllowed(url: String, type: ResourceType?, pageHost: String, protectionOn: Boolean): Boolean =
            !protectionOn || type == ResourceType.RT_MAIN_FRAME || FilterRules.isFirstParty(UrlLogic.hostOf(url), pageHost)

        private fun reqTypeOf(type: ResourceType?): FilterRules.ReqType = when (type) {
            ResourceType.RT_MAIN_FRAME -> FilterRules.ReqType.DOCUMENT
            ResourceType.RT_SUB_FRAME -> FilterRules.ReqType.SUBDOCUMENT
            ResourceType.RT_STYLESHEET -> FilterRules.ReqType.STYLESHEET
            ResourceType.RT_SCRIPT, ResourceType.RT_WORKER, ResourceType.RT_SHARED_WORKER,
            ResourceType.RT_SERVICE_WORKER -> FilterRules.ReqType.SCRIPT
            ResourceType.RT_IMAGE, ResourceType.RT_FAVICON -> FilterRules.ReqType.IMAGE
            ResourceType.RT_FONT_RESOURCE -> FilterRules.ReqType.FONT
            ResourceType.RT_MEDIA -> FilterRules.ReqType.MEDIA
            ResourceType.RT_XHR -> FilterRules.ReqType.XHR
            ResourceType.RT_OBJECT, ResourceType.RT_PLUGIN_RESOURCE -> FilterRules.ReqType.OBJECT
            ResourceType.RT_PING, ResourceType.RT_CSP_REPORT -> FilterRules.ReqType.PING
            else -> FilterRules.ReqType.OTHER
        }

        /** The hidden-element count in an engine.js report, if it carries [nonce]. */
        internal fun cosmeticCount(message: String, nonce: Int?): Int? {
            val parts = message.removePrefix(COSMETIC_REPORT).split(':')
            if (nonce == null || parts.size != 2 || parts[0].toIntOrNull() != nonce) return null
            return parts[1].toIntOrNull()
        }

        /**
         * The browser shortcut a key press in the page stands for (the keys `dt_shortcuts_body`
         * lists), from its Windows key code and CEF modifier flags; null for any other key.
         */
        internal fun shortcutFor(keyCode: Int, modifiers: Int): ShortcutAction? {
            if (modifiers and EventFlags.EVENTFLAG_CONTROL_DOWN == 0) return null
            val shift = modifiers and EventFlags.EVENTFLAG_SHIFT_DOWN != 0
            return when (keyCode) {
                0x54 -> if (shift) ShortcutAction.REOPEN_CLOSED else ShortcutAction.NEW_TAB // T
                0x57 -> ShortcutAction.CLOSE_TAB // W
                0x4C -> ShortcutAction.FOCUS_ADDRESS // L
                0x52 -> ShortcutAction.RELOAD // R
                0x46 -> ShortcutAction.FIND // F
                0x09 -> if (shift) null else ShortcutAction.NEXT_TAB // Tab
                0xBB, 0x6B -> ShortcutAction.ZOOM_IN // '=' / '+' and keypad '+'
                0xBD, 0x6D -> ShortcutAction.ZOOM_OUT // '-' and keypad '-'
                0x30, 0x60 -> ShortcutAction.ZOOM_RESET // '0' and keypad '0'
                else -> null
            }
        }
    }
}
