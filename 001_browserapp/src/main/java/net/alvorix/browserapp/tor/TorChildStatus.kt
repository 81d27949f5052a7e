package net.alvorix.browserapp.tor

import org.json.JSONObject

/**
 * The Tor child process's reported state, encoded as JSON. [detail] is null when absent or blank.
 */
data class TorChildStatus(val state: String, val detail: String?) {
    companion object {
        fun encode(status: TorChildStatus): String = JSONObject()
            .put("state", status.state)
            .put("detail", status.detail ?: JSONObject.NULL)
            .toString()

        /** Parse a status payload; returns null on corrupt input or a blank state. */
        fun parse(text: String): TorChildStatus? = runCatching {
            val obj = JSONObject(text)
            // The return exits parse itself, not just the runCatching block, so a blank or missing
            // state yields null.
            val state = obj.optString("state", "").ifBlank { return null }
            val detail = obj.optString("detail", "").takeIf { it.isNotBlank() }
            TorChildStatus(state, detail)
        }.getOrNull()
    }
}
