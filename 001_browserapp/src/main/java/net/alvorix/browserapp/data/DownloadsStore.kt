package net.alvorix.browserapp.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistence for the download list. Writes are NOT synchronized: the
 * interruption reconciliation on init and every mutation all do a lock-free
 * read-modify-write, so callers must not use this store from several threads
 * at once. Backed by a JSON file; normalizes `ACTIVE` on load to `FAILED` with
 * an `"interrupted"` error (process-death reconciliation). The file handle is
 * injected so the class is pure JVM.
 */
class DownloadsStore(private val store: JsonFile) {

    /**
     * Reconciliation runs only here, once per instance; later reloads pass false so a download
     * still ACTIVE in this run is not turned into FAILED. What it changed is written back at once,
     * so those reloads keep it.
     */
    private val items: MutableList<DownloadRecord> = load(reconcileInterrupted = true).toMutableList()

    init { if (items != load(reconcileInterrupted = false)) persist() }

    private fun load(reconcileInterrupted: Boolean): List<DownloadRecord> {
        val out = mutableListOf<DownloadRecord>()
        val arr = store.read().optJSONArray("downloads") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // A missing or unknown state name makes valueOf throw, which falls back to FAILED
            // instead of dropping the record.
            val state = runCatching { DownloadState.valueOf(o.optString("state", "")) }
                .getOrElse { DownloadState.FAILED }
            val normalizedState = if (reconcileInterrupted && state == DownloadState.ACTIVE) {
                DownloadState.FAILED
            } else {
                state
            }
            // persist writes a null error as "", so blank means no error; "interrupted" is added
            // only when no error was stored.
            val error = o.optString("error", "").ifBlank {
                if (reconcileInterrupted && state == DownloadState.ACTIVE) "interrupted" else null
            }
            // Missing numeric fields default to 0, except totalBytes, which defaults to -1.
            out += DownloadRecord(
                id = o.optString("id", ""),
                url = o.optString("url", ""),
                fileName = o.optString("fileName", ""),
                startedAtMs = o.optLong("startedAtMs", 0L),
                state = normalizedState,
                bytesWritten = o.optLong("bytesWritten", 0L),
                totalBytes = o.optLong("totalBytes", -1L),
                error = error,
            )
        }
        return out
    }

    /**
     * Re-reads persisted state before every listing and mutation, without reconciling
     * interrupted downloads again.
     */
    private fun reload() {
        val fresh = load(reconcileInterrupted = false)
        items.clear()
        items.addAll(fresh)
    }

    /** Lists the file's current contents, so records another process wrote since are included. */
    fun getAll(): List<DownloadRecord> {
        reload()
        return items.toList()
    }

    fun add(record: DownloadRecord) {
        // Each mutation starts from the file's current contents, not the in-memory list.
        reload()
        // Index 0 keeps the list newest first.
        items.add(0, record)
        persist()
    }

    fun update(id: String, transform: (DownloadRecord) -> DownloadRecord) {
        reload()
        val idx = items.indexOfFirst { it.id == id }
        // An unknown id changes nothing and writes nothing.
        if (idx >= 0) {
            items[idx] = transform(items[idx])
            persist()
        }
    }

    fun remove(id: String): Boolean {
        reload()
        // Removes every record with this id, duplicates included; the file is rewritten only if
        // one matched.
        val removed = items.removeAll { it.id == id }
        if (removed) persist()
        return removed
    }

    private fun persist() {
        val arr = JSONArray()
        items.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id)
                    .put("url", it.url)
                    .put("fileName", it.fileName)
                    .put("startedAtMs", it.startedAtMs)
                    .put("state", it.state.name)
                    .put("bytesWritten", it.bytesWritten)
                    .put("totalBytes", it.totalBytes)
                    .put("error", it.error ?: ""),
            )
        }
        store.write(JSONObject().put("downloads", arr))
    }
}
