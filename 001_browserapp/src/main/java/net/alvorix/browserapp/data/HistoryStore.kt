package net.alvorix.browserapp.data

import net.alvorix.browserapp.tabs.PrivacyRules
import net.alvorix.browserapp.tabs.TabKind
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence for browsing history. Backed by a JSON file; caps the stored
 * list at [MAX_ENTRIES] (newest first) to bound the file. Tabs that must not
 * record history are filtered out at the [record] boundary (via [PrivacyRules]).
 * The file handle is injected so the class is pure JVM.
 */
class HistoryStore(private val store: JsonFile) {
    private val items = mutableListOf<HistoryEntry>()

    /**
     * Entries load as stored; the size cap applies only on the next new visit.
     */
    init {
        val arr = store.read().optJSONArray("history") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            items += HistoryEntry(o.optString("url", ""), o.optString("title", ""), o.optLong("visitedAtMs", 0))
        }
    }

    fun getAll(): List<HistoryEntry> = items.toList()

    /**
     * Records a visit if [PrivacyRules.recordsHistory] allows this tab. Blank
     * and `about:` URLs are ignored. Collapses consecutive duplicate URLs and
     * prepends the rest, capping the list at [MAX_ENTRIES] entries. Returns
     * whether the visit was recorded (or matched the newest entry).
     */
    fun record(kind: TabKind, url: String, title: String, nowMs: Long): Boolean {
        if (!PrivacyRules.recordsHistory(kind)) return false
        if (url.isBlank() || url.startsWith("about:")) return false
        // Only the newest entry is compared, so revisiting an older URL adds a new entry; a match
        // keeps its original visitedAtMs.
        if (items.firstOrNull()?.url == url) {
            // Refresh the title when it arrives late and persist it.
            if (title.isNotBlank() && items.first().title != title) {
                items[0] = items[0].copy(title = title)
                persist()
            }
            return true
        }
        // A blank title is stored as the URL itself.
        items.add(0, HistoryEntry(url, title.ifBlank { url }, nowMs))
        // For example, the 2001st entry pushes out the oldest one, leaving 2000.
        if (items.size > MAX_ENTRIES) items.subList(MAX_ENTRIES, items.size).clear()
        persist()
        return true
    }

    fun clear() {
        items.clear()
        persist()
    }

    private fun persist() {
        val arr = JSONArray()
        items.forEach {
            arr.put(JSONObject().put("url", it.url).put("title", it.title).put("visitedAtMs", it.visitedAtMs))
        }
        store.write(JSONObject().put("history", arr))
    }

    companion object {
        /** Caps the stored history so the file stays bounded. */
        private const val MAX_ENTRIES = 2000
    }
}
