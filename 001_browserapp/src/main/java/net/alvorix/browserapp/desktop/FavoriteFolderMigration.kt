package net.alvorix.browserapp.desktop

import java.io.File
import net.alvorix.browserapp.data.JsonFile
import org.json.JSONObject

/**
 * Folds the `favorite-folders.json` sidecar (a URL → folder map) into each bookmark in
 * `bookmarks.json` that has no `folder` of its own, then deletes the sidecar. Returns false
 * when the sidecar is absent. A malformed sidecar is still deleted.
 */
object FavoriteFolderMigration {
    fun migrate(storesDir: File): Boolean {
        val legacy = File(storesDir, "favorite-folders.json")
        if (!legacy.isFile) return false
        // Malformed JSON becomes null, so nothing is merged but the sidecar is still deleted.
        val sidecar = runCatching { JSONObject(legacy.readText()) }.getOrNull()
        if (sidecar != null && sidecar.length() > 0) {
            val store = JsonFile(File(storesDir, "bookmarks.json"))
            val data = store.read()
            val list = data.optJSONArray("bookmarks", null)
            var changed = false
            if (list != null) {
                for (i in 0 until list.length()) {
                    val o = list.optJSONObject(i, null)
                    // A folder already on the bookmark wins over the sidecar.
                    if (o != null && o.optString("folder", "").isBlank()) {
                        val folder = sidecar.optString(o.optString("url", ""), "")
                        if (folder.isNotBlank()) {
                            o.put("folder", folder)
                            changed = true
                        }
                    }
                }
            }
            // Rewrites bookmarks only when at least one folder was filled.
            if (changed) store.write(data)
        }
        // A failed delete is ignored and still returns true; a later run only fills bookmarks
        // whose folder is still blank.
        runCatching { legacy.delete() }
        return true
    }
}
