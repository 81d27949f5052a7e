/*
 * Parses JSON text into a sequence number and destination; yields null when the JSON is malformed,
 * the destination is blank, or "seq" is absent.
 */
package net.alvorix.browserapp.tor

import org.json.JSONObject

internal data class TorSurfaceRequest(val seq: Long, val destination: String) {
    companion object {
        fun parse(text: String): TorSurfaceRequest? = runCatching {
            val o = JSONObject(text)
            val destination = o.optString("destination", "")
            if (destination.isBlank() || !o.has("seq")) return null
            // A "seq" present but not numeric, such as "abc", becomes 0.
            TorSurfaceRequest(seq = o.optLong("seq", 0L), destination = destination)
        }.getOrNull()
    }
}
