package net.alvorix.browserapp.engine

import java.io.File
import org.cef.callback.CefAuthCallback

/**
 * Every event the CEF engine delivers to the shell. Each method receives the
 * id of the tab it concerns.
 */
interface CefHostEvents {
    /**
     * Carries no tab id, unlike most methods here.
     */
    fun onEngineReady()

    fun onTabUrl(tabId: String, url: String)
    fun onTabTitle(tabId: String, title: String)

    /** Loading flag plus can-back/can-forward state. */
    fun onTabLoading(tabId: String, loading: Boolean, canGoBack: Boolean, canGoForward: Boolean)

    fun onTabLoadStart(tabId: String)
    fun onTabLoadEnd(tabId: String)

    fun onTabError(tabId: String, message: String)

    fun onTabStatus(tabId: String, text: String)

    fun onRequestBlocked(tabId: String, category: Int)

    fun onCosmeticHidden(tabId: String, count: Int)

    /**
     * Unlike the notifications, this is a query whose answer is per tab.
     */
    fun isProtectionOn(tabId: String): Boolean

    fun onPopup(sourceTabId: String, targetUrl: String)

    /** An HTTP auth challenge; [callback] answers or cancels it. */
    fun onAuth(tabId: String, host: String, realm: String, callback: CefAuthCallback)

    fun onShortcut(tabId: String, action: ShortcutAction?)

    /** The destination file for a download; null cancels the save. */
    fun prepareDownload(tabId: String, url: String, suggestedName: String, downloadId: Int): File?

    /** Download progress for one [downloadId]. */
    fun onDownloadProgress(downloadId: Int, received: Long, total: Long, complete: Boolean, canceled: Boolean)

    fun onTabBrowserReady(tabId: String)

    fun onPrivateIsolationFailed(tabId: String)

    /**
     * Not tied to a tab; only a detail text is passed.
     */
    fun onTorWebRtcGuardFailed(detail: String)

    // ── Per-tab counters ───────────────────────────────────────

    class TabCounts {
    /** Counts keyed by tab id; a missing entry means zero. */
    private val byTab = mutableMapOf<String, Int>()

    // Zero or negative removes the entry, so the map only holds positive counts and forTab reports
    // 0 for anything else.
    fun set(tabId: String, count: Int) {
        if (count <= 0) byTab.remove(tabId) else byTab[tabId] = count
    }

    /** Current count for [tabId], 0 if unknown. */
    fun forTab(tabId: String): Int = byTab[tabId] ?: 0

    /** Drop a tab's count back to zero. */
    fun reset(tabId: String) { byTab.remove(tabId) }

    /** Forget a tab entirely. */
    fun forgetTab(tabId: String) { byTab.remove(tabId) }
    }
}
