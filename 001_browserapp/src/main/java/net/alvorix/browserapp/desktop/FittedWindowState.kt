/*
 * Builds a centered Compose window state from the AWT work area through WindowFit. It also keeps
 * three boolean UI flags in a JSON file: each read loads the file, and each change writes the
 * whole document back.
 */
package net.alvorix.browserapp.desktop

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberWindowState
import java.awt.GraphicsEnvironment
import net.alvorix.browserapp.data.JsonFile

/**
 * Desktop window state sized to the usable screen area: [WindowFit.decide] fits the
 * preferred size within it, and the window opens maximized ([WindowPlacement.Maximized])
 * when the preferred size does not fit. The window is centered on screen.
 */
@Composable
fun rememberFittedWindowState(
    preferredWidth: Float,
    preferredHeight: Float,
): WindowState {
    // maximumWindowBounds is the OS-reported work area (desktop minus dock/menubar/taskbar).
    val usable = runCatching {
        // This throws HeadlessException when no display is available, and runCatching turns that
        // into null.
        GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
    }.getOrNull()
    // A null usable area becomes 0 by 0, so decide returns the preferred size, windowed.
    val d = WindowFit.decide(
        prefW = preferredWidth,
        prefH = preferredHeight,
        screenW = usable?.width?.toFloat() ?: 0f,
        screenH = usable?.height?.toFloat() ?: 0f,
    )
    // The same clamped size is passed in both cases; only the placement follows the decision.
    return rememberWindowState(
        placement = if (d.maximized) WindowPlacement.Maximized else WindowPlacement.Floating,
        position = WindowPosition.Aligned(Alignment.Center),
        size = DpSize(d.width.dp, d.height.dp),
    )
}

/** Flags persisted in [store]. */
open class DesktopFlags(private val store: JsonFile) {
    /**
     * The value is read fresh from the store on every get, and an absent key reads as false.
     */
    open var reduceMotion: Boolean
        get() = store.read().optBoolean("reduceMotion", false)
        set(value) {
            // put returns the same object, so the whole document is written back with only this
            // key changed and the other flags kept.
            store.write(store.read().put("reduceMotion", value))
        }

    open var defaultBrowserBannerDismissed: Boolean
        get() = store.read().optBoolean("defaultBrowserBannerDismissed", false)
        set(value) {
            store.write(store.read().put("defaultBrowserBannerDismissed", value))
        }

    open var cacheWipePending: Boolean
        get() = store.read().optBoolean("cacheWipePending", false)
        set(value) {
            store.write(store.read().put("cacheWipePending", value))
        }
}
