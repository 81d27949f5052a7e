package net.alvorix.browserapp.tor

import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serialization for handing the Tor tab set between processes. Only TOR-kind tabs travel; the
 * id + kind + url + title are preserved so the receiving side rebuilds the same tab ids.
 */
object TorTabSync {

    @JvmStatic
    fun serialize(tabs: List<TabState>, selectedId: String?): String {
        val arr = JSONArray()
        // Non-TOR tabs are dropped here, so a selectedId pointing at one will not survive parse.
        tabs.filter { it.kind == TabKind.TOR }.forEach { t ->
            arr.put(
                JSONObject()
                    .put("id", t.id)
                    .put("kind", "TOR")
                    .put("url", t.url)
                    .put("title", t.title),
            )
        }
        return JSONObject()
            .put("tabs", arr)
            .put("selectedId", selectedId ?: JSONObject.NULL)
            .toString()
    }

    /**
     * Inverse of [serialize]. A non-TOR kind is rejected outright rather than silently coerced;
     * entries without an id are skipped.
     */
    @JvmStatic
    fun parse(json: String): Pair<List<TabState>, String?> {
        val root = JSONObject(json)
        // A missing or non-array "tabs" value gives an empty tab list.
        val arr = root.optJSONArray("tabs", null) ?: JSONArray()
        val tabs = mutableListOf<TabState>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i, null) ?: continue
            // An entry with no kind counts as TOR. Any other kind throws and fails the whole
            // parse.
            val kind = o.optString("kind", TabKind.TOR.name)
            require(kind == TabKind.TOR.name) { "Tor sync file carries a non-TOR tab kind: $kind" }
            val id = o.optString("id", "")
            // This runs after the kind check, so a non-TOR entry without an id still throws.
            if (id.isBlank()) continue
            tabs.add(TabState(id, TabKind.TOR, o.optString("url", ""), o.optString("title", "")))
        }
        val selected = root.optString("selectedId", "")
            .takeIf { it.isNotBlank() && tabs.any { t -> t.id == it } }
        return tabs to selected
    }

    /**
     * Merges a handed-off Tor set into the current tab list: current non-TOR tabs first, then the
     * imported Tor tabs (deduplicated by id). Imported non-TOR tabs are dropped.
     */
    @JvmStatic
    fun merge(current: List<TabState>, imported: List<TabState>): List<TabState> {
        // The current TOR tabs are replaced rather than merged. When imported ids repeat, the
        // first occurrence wins.
        val torAppend = imported.filter { it.kind == TabKind.TOR }.distinctBy { it.id }
        return (current.filter { it.kind != TabKind.TOR } + torAppend)
    }
}
