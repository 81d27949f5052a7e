package net.alvorix.browserapp.desktop

import net.alvorix.browserapp.data.JsonFile

/**
 * Desktop-shell settings persisted across launches in a [JsonFile].
 */
class DesktopSettings(private val store: JsonFile) {

    /** Whether motion should be reduced. Default off. */
    var reduceMotion: Boolean
        get() = store.read().optBoolean(KEY_REDUCE_MOTION, false)
        set(value) { store.write(store.read().put(KEY_REDUCE_MOTION, value)) }

    /**
     * Whether the default-browser banner was dismissed. Setting it always
     * stores true.
     */
    var defaultBrowserBannerDismissed: Boolean
        get() = store.read().optBoolean(KEY_DEFAULT_BROWSER_DISMISSED, false)
        set(value) { store.write(store.read().put(KEY_DEFAULT_BROWSER_DISMISSED, true)) }

    /**
     * A cache wipe was requested and not yet confirmed done.
     */
    var cacheWipePending: Boolean
        get() = store.read().optBoolean(KEY_CACHE_WIPE_PENDING, false)
        set(value) { store.write(store.read().put(KEY_CACHE_WIPE_PENDING, value)) }

    /**
     * These are the field names in the stored JSON. Renaming one makes saved values read back as
     * the false default. Each setter rewrites the whole object read just before.
     */
    private companion object {
        const val KEY_REDUCE_MOTION = "reduceMotion"
        const val KEY_DEFAULT_BROWSER_DISMISSED = "defaultBrowserBannerDismissed"
        const val KEY_CACHE_WIPE_PENDING = "cacheWipePending"
    }
}
