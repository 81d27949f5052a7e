package net.alvorix.browserapp.tor

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON encode/decode for batches of [TorCommand]s.
 */
object TorCommands {

    /** Encode a batch of commands. */
    fun encode(commands: List<TorCommand>): String {
        val arr = JSONArray()
        for (c in commands) {
            arr.put(JSONObject().put("seq", c.seq).put("type", c.type.name).put("tabId", c.tabId).put("url", c.url))
        }
        return JSONObject().put("commands", arr).toString()
    }

    /**
     * Decode a batch; tolerant of corrupt input (returns empty) and unknown types (skipped). Commands with a
     * blank tab id are skipped unless they are [TorCommand.Type.RAISE].
     */
    fun decode(json: String): List<TorCommand> = runCatching {
        val root = JSONObject(json)
        val arr = root.optJSONArray("commands") ?: return@runCatching emptyList()
        buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // An unknown or missing type name makes valueOf throw, which skips only that
                // command instead of failing the whole batch.
                val type = runCatching { TorCommand.Type.valueOf(o.optString("type", "")) }.getOrNull() ?: continue
                val tabId = o.optString("tabId", "")
                if (tabId.isBlank() && type != TorCommand.Type.RAISE) continue
                // A missing seq becomes -1, so such a command sorts first and is dropped by
                // newSince for any lastSeq of -1 or more.
                add(TorCommand(o.optLong("seq", -1), type, tabId, o.optString("url", "")))
            }
        }.sortedBy { it.seq }
    }.getOrDefault(emptyList())

    /** Commands in [commands] strictly newer than [lastSeq], ordered by seq. */
    fun newSince(commands: List<TorCommand>, lastSeq: Long): List<TorCommand> =
        commands.filter { it.seq > lastSeq }.sortedBy { it.seq }
}
