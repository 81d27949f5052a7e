package net.alvorix.browserapp.engine

import org.cef.callback.CefAuthCallback
import java.io.File

/**
 * Everything the engine reports up to the UI. The UI implements these;
 * the engine never touches the UI state directly.
 */
interface CefHostEvents {
    /**
     * Carries no tab id, because it concerns the engine as a whole rather than any single tab.
     */
    fun onEngineReady()
    fun onTabUrl(tabId: String, url: String)
    fun onTabTitle(tabId: String, title: String)
    /**
     * Back and forward availability travel with the loading flag, so the UI can refresh its
     * navigation buttons from this one call.
     */
    fun onTabLoading(tabId: String, loading: Boolean, canGoBack: Boolean, canGoForward: Boolean)
    fun onTabLoadStart(tabId: String)
    fun onTabLoadEnd(tabId: String)
    fun onTabError(tabId: String, message: String)
    fun onTabStatus(tabId: String, text: String)
    /** A request was cancelled before reaching the network (shield hit). */
    fun onRequestBlocked(tabId: String, category: Int)
    /**
     * Counter flush: [count] elements hidden on the tab's current document by
     * cosmetic rules. Optional: a no-op default keeps existing implementations
     * source-compatible.
     */
    fun onCosmeticHidden(tabId: String, count: Int) {}
    /**
     * Unlike the callbacks around it, this is a query the UI answers. It has no default body, so
     * every implementation must supply a per-tab answer.
     */
    fun isProtectionOn(tabId: String): Boolean

    /** A popup / new-window attempt the engine swallowed. */
    fun onPopup(sourceTabId: String, targetUrl: String)
    /** HTTP auth request for a tab; the implementation resolves [callback]. */
    fun onAuth(tabId: String, host: String, realm: String, callback: CefAuthCallback)
    /** A keyboard shortcut intercepted inside the page. */
    fun onShortcut(tabId: String, action: ShortcutAction)

    /**
     * Desktop file download.
     *   1. ask the UI for a destination file ([prepareDownload]); null = UI
     *      can't open the destination.
     *   2. report in-flight progress via [onDownloadProgress].
     */
    fun prepareDownload(tabId: String, url: String, suggestedName: String, downloadId: Int): File?
    /** Progress of a download started via [prepareDownload]. */
    fun onDownloadProgress(downloadId: Int, received: Long, total: Long, complete: Boolean, canceled: Boolean)

    /** Fired once the browser for a tab has been created. */
    fun onTabBrowserReady(tabId: String)
    /** A private tab whose isolated browser could not be created. */
    fun onPrivateIsolationFailed(tabId: String)
    /** The Tor WebRTC guard is not active.
     *  Optional so existing implementations remain source-compatible. */
    fun onTorWebRtcGuardFailed(detail: String) {}
}
