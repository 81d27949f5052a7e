/*
 * Keeps bookmarks in a list loaded once from the "bookmarks" array of a JSON file, and rewrites
 * the whole file after each call that changes the list. Single adds pass a tab-kind privacy check
 * and go to the front, while imports are appended in order. Both paths refuse blank URLs and URLs
 * already in the list.
 */
package net.alvorix.browserapp.data

import net.alvorix.browserapp.tabs.PrivacyRules
import net.alvorix.browserapp.tabs.TabKind
import org.json.JSONArray
import org.json.JSONObject

class BookmarksStore(private val store: JsonFile) {
    private val items = mutableListOf<Bookmark>()

    init {
        val root = store.read()
        val arr = root.optJSONArray("bookmarks") ?: JSONArray()
        for (i in 0 until arr.length()) {
            // Array items that are not objects are skipped, and missing fields become empty
            // strings or 0.
            val o = arr.optJSONObject(i) ?: continue
            items.add(
                Bookmark(
                    url = o.optString("url", ""),
                    title = o.optString("title", ""),
                    addedAtMs = o.optLong("addedAtMs", 0L),
                    folder = o.optString("folder", ""),
                )
            )
        }
    }

    fun getAll(): List<Bookmark> = items.toList()

    fun contains(url: String): Boolean = items.any { it.url == url }

    fun add(kind: TabKind, url: String, title: String, addedAtMs: Long, folder: String = ""): Boolean {
        if (!PrivacyRules.canBookmark(kind)) return false
        if (url.isBlank() || contains(url)) return false
        // A blank title falls back to the URL, so the list never shows an empty label for a new
        // entry.
        val displayTitle = title.ifBlank { url }
        items.add(0, Bookmark(url, displayTitle, addedAtMs, folder.trim()))
        persist()
        return true
    }

    /** Imports Favorites entries, skipping duplicates and blank URLs. */
    fun importFavorites(entries: List<Bookmark>): ImportFavoritesResult {
        var added = 0
        var skipped = 0
        // Seeding the set with existing URLs also rejects repeats within the batch: two entries
        // for the same URL add the first and skip the second.
        val seen = items.map { it.url }.toMutableSet()
        for (entry in entries) {
            if (entry.url.isBlank() || !seen.add(entry.url)) {
                skipped++
                continue
            }
            val title = entry.title.ifBlank { entry.url }
            items.add(Bookmark(entry.url, title, entry.addedAtMs, entry.folder.trim()))
            added++
        }
        // An import that adds nothing leaves the file untouched.
        if (added > 0) persist()
        return ImportFavoritesResult(added, skipped)
    }

    fun remove(url: String): Boolean {
        // Every entry with this URL is removed, including repeats read from the file.
        val removed = items.removeAll { it.url == url }
        if (removed) persist()
        return removed
    }

    private fun persist() {
        val arr = JSONArray()
        for (it in items) {
            // A blank folder is left out of the JSON, and loading reads a missing folder back as
            // an empty string.
            arr.put(
                JSONObject()
                    .put("url", it.url)
                    .put("title", it.title)
                    .put("addedAtMs", it.addedAtMs)
                    .also { o -> if (it.folder.isNotBlank()) o.put("folder", it.folder) },
            )
        }
        // The written document holds only the "bookmarks" key.
        store.write(JSONObject().put("bookmarks", arr))
    }
}
