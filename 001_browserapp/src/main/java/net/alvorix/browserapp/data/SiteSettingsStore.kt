/*
 * Keeps per-host overrides in a map loaded once from the JSON file; each tracking-protection
 * change updates the map, then rewrites the file from it.
 */
package net.alvorix.browserapp.data

import org.json.JSONObject

/** Persisted per-host overrides; an entry with both fields null is removed. */
class SiteSettingsStore(private val store: JsonFile) {
    private val sites = mutableMapOf<String, SiteOverride>()
    init {
        val o = store.read()
        val root = o.optJSONObject("sites")
        // A missing key leaves that field null, meaning inherit; entries that aren't JSON objects
        // are skipped.
        if (root != null) for (host in root.keys()) {
            val e = root.optJSONObject(host) ?: continue
            sites[host] = SiteOverride(
                desktopMode = if (e.has("desktop")) e.optBoolean("desktop") else null,
                trackingProtection = if (e.has("etp")) e.optBoolean("etp") else null,
            )
        }
    }

    /**
     * Blank hosts give null; the lookup lowercases the host, while keys loaded from the file keep
     * their stored case.
     */
    fun overrideFor(host: String): SiteOverride? = host.takeIf { it.isNotBlank() }?.let { sites[it.lowercase()] }

    fun setTrackingProtection(host: String, value: Boolean?) {
        val key = host.lowercase()
        if (key.isBlank()) return
        val cur = sites[key] ?: SiteOverride()
        val next = cur.copy(trackingProtection = value)
        // Clearing the last set field drops the entry, so it isn't written back as an empty
        // object.
        if (next.desktopMode == null && next.trackingProtection == null) sites.remove(key) else sites[key] = next
        val root = JSONObject()
        for ((h, ov) in sites) {
            val e = JSONObject()
            ov.desktopMode?.let { e.put("desktop", it) }
            ov.trackingProtection?.let { e.put("etp", it) }
            root.put(h, e)
        }
        store.write(JSONObject().put("sites", root))
    }
}
