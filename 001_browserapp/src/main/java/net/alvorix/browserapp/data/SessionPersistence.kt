package net.alvorix.browserapp.data

import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tor.TorTabSync
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pure session save/restore. Regular tabs round-trip; private tabs never persist; Tor tabs
 * reuse [TorTabSync].
 */
object SessionPersistence {

    @JvmStatic
    fun serialize(tabs: List<TabState>, selectedId: String?): String {
        // Private tabs are dropped first, so they never reach TorTabSync or the output. Output
        // order follows input order.
        val kept = tabs
            .filter { it.kind != TabKind.PRIVATE }
            // Blank and duplicate ids are dropped.
            .filter { it.id.isNotBlank() }
            .distinctBy { it.id }
        // Tor tabs are encoded by TorTabSync only when any are present, then looked up by id
        // (first occurrence wins).
        val torById = LinkedHashMap<String, JSONObject>()
        if (kept.any { it.kind == TabKind.TOR }) {
            // TorTabSync sees every kept tab, but only entries whose id belongs to a TOR tab are
            // used below.
            val torArr = JSONObject(TorTabSync.serialize(kept, selectedId)).optJSONArray("tabs") ?: JSONArray()
            for (i in 0 until torArr.length()) {
                val o = torArr.optJSONObject(i) ?: continue
                val id = o.optString("id", "")
                if (id.isNotBlank() && id !in torById) torById[id] = o
            }
        }
        val arr = JSONArray()
        for (t in kept) when (t.kind) {
            TabKind.NORMAL -> arr.put(JSONObject().put("id", t.id).put("kind", "NORMAL")
                .put("url", t.url).put("title", t.title))
            // A TOR tab that TorTabSync did not encode is left out without error.
            TabKind.TOR -> torById[t.id]?.let { arr.put(it) }
            TabKind.PRIVATE -> Unit
        }
        // selectedId is kept only if it names one of the kept tabs.
        val effectiveSelected = selectedId?.takeIf { sel -> kept.any { it.id == sel } }
        return JSONObject()
            .put("version", 1)
            .put("tabs", arr)
            .put("selectedId", effectiveSelected ?: JSONObject.NULL)
            .toString()
    }

    /** A missing "tabs" array gives [PersistedSession.EMPTY]; blank ids skipped, dupes dropped. */
    @JvmStatic
    fun parse(json: String): PersistedSession {
        // Malformed JSON makes JSONObject throw, and that is not caught here.
        val root = JSONObject(json)
        val arr = root.optJSONArray("tabs") ?: return PersistedSession.EMPTY
        val torObjects = JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // Tor entries are gathered first so TorTabSync decodes them as one document. The
            // second pass keeps the original interleaved order.
            if (o.optString("kind", "") == "TOR") torObjects.put(o)
        }
        // Tor entries are decoded by TorTabSync with a null selection; the selection is
        // validated against the combined restored set below.
        val torById = LinkedHashMap<String, TabState>()
        if (torObjects.length() > 0) {
            val torDoc = JSONObject().put("tabs", torObjects).put("selectedId", JSONObject.NULL).toString()
            for (t in TorTabSync.parse(torDoc).first) {
                if (t.id !in torById) torById[t.id] = t
            }
        }
        val seen = LinkedHashSet<String>()
        val out = mutableListOf<TabState>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id", "")
            if (id.isBlank()) continue
            // Unknown kinds, including PRIVATE, and Tor entries TorTabSync rejected are skipped.
            val t = when (o.optString("kind", "")) {
                "NORMAL" -> TabState(id, TabKind.NORMAL, o.optString("url", ""), o.optString("title", ""))
                "TOR" -> torById[id]
                else -> null
            } ?: continue
            // The first occurrence of an id wins, even across kinds.
            if (seen.add(id)) out.add(t)
        }
        // Post-parse validation against restored `out`: checks all combined tabs (NORMAL + TOR).
        val selectedId = root.optString("selectedId", "").ifBlank { null }
            ?.takeIf { sel -> out.any { it.id == sel } }
        return PersistedSession(out, selectedId)
    }

    /**
     * Merges [torTabs] into the session's tabs via [TorTabSync.merge]. The session's selection is
     * kept if it exists in the merged set, otherwise [torSelectedId] if it exists there, otherwise null.
     */
    @JvmStatic
    fun withTorHandoff(session: PersistedSession, torTabs: List<TabState>, torSelectedId: String?): PersistedSession {
        val merged = TorTabSync.merge(session.tabs, torTabs)
        // The session's own selection takes precedence over the Tor one.
        val selected = session.selectedId?.takeIf { sel -> merged.any { it.id == sel } }
            ?: torSelectedId?.takeIf { sel -> merged.any { it.id == sel } }
        return PersistedSession(merged, selected)
    }

    /**
     * Both follow clearOnExit: when it is set, nothing is saved or restored.
     */
    @JvmStatic
    fun shouldPersist(clearOnExit: Boolean): Boolean = !clearOnExit
    @JvmStatic
    fun shouldRestore(clearOnExit: Boolean): Boolean = !clearOnExit
}
