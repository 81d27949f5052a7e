/*
 * Pins the request, cookie, header, cosmetic and shortcut decisions of CefHost and CosmeticRules
 * as pure functions, checked against the bundled rule data. Every request case goes through the
 * action helper, so a test states only what differs from a GET script request made from
 * news.example with protection on. A null result means the request loads unchanged. Block(n) means
 * it is dropped and counted under category n. Redirect carries the rewritten URL.
 */
package net.alvorix.browserapp.engine

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.alvorix.browserapp.engine.CefHost.RequestAction.Block
import net.alvorix.browserapp.engine.CefHost.RequestAction.Redirect
import net.alvorix.browserapp.engine.ShortcutAction.CLOSE_TAB
import net.alvorix.browserapp.engine.ShortcutAction.FIND
import net.alvorix.browserapp.engine.ShortcutAction.FOCUS_ADDRESS
import net.alvorix.browserapp.engine.ShortcutAction.NEW_TAB
import net.alvorix.browserapp.engine.ShortcutAction.NEXT_TAB
import net.alvorix.browserapp.engine.ShortcutAction.RELOAD
import net.alvorix.browserapp.engine.ShortcutAction.REOPEN_CLOSED
import net.alvorix.browserapp.engine.ShortcutAction.ZOOM_IN
import net.alvorix.browserapp.engine.ShortcutAction.ZOOM_OUT
import net.alvorix.browserapp.engine.ShortcutAction.ZOOM_RESET
import org.cef.misc.EventFlags.EVENTFLAG_CONTROL_DOWN as CTRL
import org.cef.misc.EventFlags.EVENTFLAG_SHIFT_DOWN as SHIFT
import org.cef.network.CefRequest.ResourceType
import org.cef.network.CefRequest.ResourceType.RT_MAIN_FRAME
import org.cef.network.CefRequest.ResourceType.RT_SUB_FRAME

/** The decisions CefHost applies, with the bundled rule data. */
class CefHostTest {
    /**
     * The method is fixed to GET, and on is passed straight through as the tab's protection
     * switch, so each row varies only URL, resource type and page host.
     */
    private fun action(
        url: String, type: ResourceType = ResourceType.RT_SCRIPT, page: String = "news.example", on: Boolean = true,
    ) = CefHost.requestAction(url, type, page, "GET", on)

    @Test
    fun `a listed tracker is blocked and counted under its host's category`() {
        // Each of these three listed hosts expects a different category number, so the count
        // follows the list the host is in; an unlisted CDN host loads.
        assertEquals(Block(1), action("https://stats.g.doubleclick.net/ad.js"))
        assertEquals(Block(2), action("https://cdn.fpjs.io/v3/agent.js"))
        assertEquals(Block(3), action("https://coinhive.com/lib/coinhive.min.js"))
        assertNull(action("https://cdn.example.net/app.js"))
    }

    @Test
    fun `filter rules block by path and party, and their exception beats the blocklist`() {
        assertEquals(Block(1), action("https://www.facebook.com/tr?id=1&ev=PageView", ResourceType.RT_IMAGE))
        assertNull(action("https://www.facebook.com/tr?id=1", ResourceType.RT_IMAGE, page = "www.facebook.com"))
        assertNull(action("https://www.facebook.com/profile.php", ResourceType.RT_IMAGE))
        assertEquals(Block(1), action("https://www.googletagmanager.com/gtag/js?id=G-1"))
        // From support.google.com the exception wins over the blocklist entry that blocks the same
        // URL on other pages.
        assertNull(action("https://www.googletagmanager.com/gtag/js?id=G-1", page = "support.google.com"))
    }

    @Test
    fun `http is upgraded in every tab, but not for loopback or onion hosts`() {
        // The upgrade happens with on = false too, so it does not depend on the shields switch,
        // and path and query are kept unchanged.
        assertEquals(Redirect("https://example.com/a?b=1"), action("http://example.com/a?b=1", RT_MAIN_FRAME, on = false))
        assertEquals(Redirect("https://cdn.example.net/x.png"), action("http://cdn.example.net/x.png"))
        // Loopback hosts, by address or by name, and onion hosts stay on http.
        assertNull(action("http://127.0.0.1:8080/", RT_MAIN_FRAME))
        assertNull(action("http://localhost/", RT_MAIN_FRAME))
        assertNull(action("http://expyuzz4wqqyqhjn.onion/", RT_MAIN_FRAME))
    }

    @Test
    fun `frame navigations lose tracking params, sub-resources keep theirs`() {
        // utm_source, fbclid and _gl are removed while id, its place and the fragment survive; si
        // is stripped from a sub-frame too, but a script keeps its utm_source.
        assertEquals(
            Redirect("https://shop.example/item?id=3#top"),
            action("https://shop.example/item?utm_source=news&id=3&fbclid=x&_gl=1*ab#top", RT_MAIN_FRAME),
        )
        assertEquals(Redirect("https://www.youtube.com/watch?v=a"), action("https://www.youtube.com/watch?v=a&si=xyz", RT_SUB_FRAME))
        assertNull(action("https://cdn.example.net/a.js?utm_source=x"))
    }

    @Test
    fun `shields off load everything, and a main document is never blocked`() {
        // With shields off a listed ad host and a tracking query both pass; with shields on the
        // same ad host still loads as a main frame but is blocked as a sub-frame.
        assertNull(action("https://ads.doubleclick.net/ad.js", on = false))
        assertNull(action("https://shop.example/?utm_source=x", RT_MAIN_FRAME, on = false))
        assertNull(action("https://ads.doubleclick.net/landing", RT_MAIN_FRAME))
        assertEquals(Block(1), action("https://ads.doubleclick.net/frame.html", RT_SUB_FRAME))
    }

    @Test
    fun `with protection on, third-party requests lose their cookies and every request carries Sec-GPC`() {
        val image = ResourceType.RT_IMAGE
        // Cookies are refused only for a third-party sub-resource with protection on; a subdomain
        // of the page counts as first party, and a main-frame navigation keeps them.
        assertFalse(CefHost.cookiesAllowed("https://other.test/pixel.png", image, "site.test", protectionOn = true))
        assertTrue(CefHost.cookiesAllowed("https://cdn.site.test/pixel.png", image, "site.test", protectionOn = true))
        assertTrue(CefHost.cookiesAllowed("https://other.test/", RT_MAIN_FRAME, "site.test", protectionOn = true))
        assertTrue(CefHost.cookiesAllowed("https://other.test/pixel.png", image, "site.test", protectionOn = false))
        // Sec-GPC is the only added header, and nothing is added with protection off.
        assertEquals(mapOf("Sec-GPC" to "1"), CefHost.privacyHeaders(protectionOn = true))
        assertEquals(emptyMap(), CefHost.privacyHeaders(protectionOn = false))
    }

    @Test
    fun `the cosmetic scripts hide the host's listed elements and its count is read under the page's nonce`() {
        // The scripts come in order: the engine with nonce 77 baked into its variables and its
        // report prefix, then the host's hiding CSS, then a push call carrying the procedural
        // rules.
        val scripts = CosmeticRules.scriptsFor("www.youtube.com", 77)
        val engine = scripts.first()
        assertTrue("var NONCE = 77, CSSN = 1;" in engine && "window.__ogreCosPush = function" in engine)
        assertTrue("'${CefHost.COSMETIC_REPORT}' + NONCE" in engine)
        assertTrue("#masthead-ad{display:none!important}" in scripts[1] && ".adsbygoogle{display:none!important}" in scripts[1])
        assertTrue(scripts.last().startsWith("__ogreCosPush(1,") && "ytd-video-renderer" in scripts.last())
        // Payloads differ per host: reddit gets shreddit-ad-post but not .ad-banner, and github
        // gets no .sponsor-banner rule and an empty procedural list.
        val reddit = CosmeticRules.payloadFor("old.reddit.com").cssText
        assertTrue("shreddit-ad-post{" in reddit && ".ad-banner{" !in reddit)
        val github = CosmeticRules.payloadFor("github.com")
        assertFalse(".sponsor-banner{" in github.cssText)
        assertEquals("[]", github.proceduralJson)
        // The count is the last field of a message shaped like __ogreCos:nonce:count; a different
        // nonce, or no nonce for the page, gives null.
        assertEquals(4, CefHost.cosmeticCount("__ogreCos:77:4", 77))
        assertNull(CefHost.cosmeticCount("__ogreCos:76:4", 77))
        assertNull(CefHost.cosmeticCount("__ogreCos:77:4", null))
    }

    @Test
    fun `the shortcut keys map to their actions only with Ctrl`() {
        // Each entry pairs a key code and its modifier flags with the expected action; zoom in has
        // two keys, and the check after the loop requires the map to cover every ShortcutAction.
        val keys = mapOf(
            (0x54 to CTRL) to NEW_TAB, (0x57 to CTRL) to CLOSE_TAB, (0x54 to (CTRL or SHIFT)) to REOPEN_CLOSED,
            (0x4C to CTRL) to FOCUS_ADDRESS, (0x52 to CTRL) to RELOAD, (0x46 to CTRL) to FIND,
            (0x09 to CTRL) to NEXT_TAB, (0xBB to (CTRL or SHIFT)) to ZOOM_IN, (0x6B to CTRL) to ZOOM_IN,
            (0xBD to CTRL) to ZOOM_OUT, (0x30 to CTRL) to ZOOM_RESET,
        )
        keys.forEach { (key, action) -> assertEquals(action, CefHost.shortcutFor(key.first, key.second), "$key") }
        assertEquals(ShortcutAction.entries.toSet(), keys.values.toSet())
        // Without Ctrl nothing maps, an extra Shift on the next-tab key is rejected, and a key
        // outside the table gives null even with Ctrl.
        assertNull(CefHost.shortcutFor(0x54, 0))
        assertNull(CefHost.shortcutFor(0x09, CTRL or SHIFT))
        assertNull(CefHost.shortcutFor(0x41, CTRL))
    }
}
