/*
 * Decides a desktop window's opening size and whether to maximize it, from a preferred size and
 * the usable screen area, using only arithmetic.
 */
package net.alvorix.browserapp.desktop

import kotlin.math.min

/** Pure desktop-window sizing math behind [rememberFittedWindowState]. */
object WindowFit {

    /** The size + placement to apply. [maximized] true means open maximized at the screen size. */
    data class Decision(val width: Float, val height: Float, val maximized: Boolean)

    /**
     * Fit a [prefW] x [prefH] window into the usable area ([screenW] x [screenH], px),
     * capped at 92% of each side. The window opens maximized whenever the preferred size
     * exceeds that cap. Unknown/zero-sized usable area falls back to the plain preferred
     * size, windowed.
     */
    @JvmStatic
    fun decide(
        prefW: Float,
        prefH: Float,
        screenW: Float,
        screenH: Float,
    ): Decision {
        /**
         * A null or failed screen query reaches here as 0, so this branch is the fallback path.
         */
        if (screenW <= 0f || screenH <= 0f) {
            return Decision(prefW, prefH, maximized = false)
        }
        val maxWidth = screenW * 0.92f
        val maxHeight = screenH * 0.92f
        /**
         * For a 1280 by 800 area the caps are 1177.6 by 736, so 1180 by 820 gives 1177.6 by 736
         * with maximized true; the clamped size is returned even when maximized.
         */
        val doesNotFit = prefW > maxWidth || prefH > maxHeight
        return Decision(
            width = min(prefW, maxWidth),
            height = min(prefH, maxHeight),
            maximized = doesNotFit,
        )
    }
}
