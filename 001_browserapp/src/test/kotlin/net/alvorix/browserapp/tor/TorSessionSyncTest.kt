/*
 * Checks how mergeLive folds the Tor window's live tabs into the main strip. Live entries update
 * known tabs and append new ones, while ids in tombstones are dropped even though the window still
 * reports them.
 */
package net.alvorix.browserapp.tor

import kotlin.test.assertEquals
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import org.junit.jupiter.api.Test

class TorSessionSyncTest {

    @Test
    fun `the main strip follows the Tor window's tabs, and a tab closed in the main strip stays closed`() {
        val a = TabState("a", TabKind.TOR, "http://a.onion/")
        // The window still reports b, which the main strip closed, and has opened c itself.
        val live = listOf(
            a.copy(url = "http://a.onion/next", title = "A"),
            TabState("b", TabKind.TOR, "http://b.onion/"),
            TabState("c", TabKind.TOR, "http://c.onion/", "C"),
        )
        // With syncSelection = true, the window's selected tab c becomes the strip's selection.
        val merged = TorSessionSync.mergeLive(listOf(a), live, "c", tombstones = setOf("b"), syncSelection = true)
        assertEquals(listOf("a" to "http://a.onion/next", "c" to "http://c.onion/"), merged.tabs.map { it.id to it.url })
        assertEquals("c", merged.selectedTorId)
    }
}
