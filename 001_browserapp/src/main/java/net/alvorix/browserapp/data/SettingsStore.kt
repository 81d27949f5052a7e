/*
 * Backs two settings with a JSON file: each getter reads the file, and each setter writes back the
 * object it read with one key replaced.
 */
package net.alvorix.browserapp.data

class SettingsStore(private val store: JsonFile) {

    /**
     * Unknown stored names fall back to DUCKDUCKGO.
     */
    var searchEngine: SearchEngine
        get() = runCatching { SearchEngine.valueOf(store.read().optString("searchEngine", SearchEngine.DUCKDUCKGO.name)) }
            .getOrDefault(SearchEngine.DUCKDUCKGO)
        set(value) {
            store.write(store.read().put("searchEngine", value.name))
        }

    var clearOnExit: Boolean
        get() = store.read().optBoolean("clearOnExit", false)
        set(value) {
            store.write(store.read().put("clearOnExit", value))
        }
}
