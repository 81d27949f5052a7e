package net.alvorix.browserapp.ui

// Pure decision/timing values for the motion layer.

/** Scale a pressed element sinks to. */
internal const val PRESS_SINK = 0.95f

/** Press/release timing. */
internal const val PRESS_MS = 120

/** Stagger cadence: 70ms per item, capped at 10 items. */
internal const val STAGGER_STEP_MS = 70

/**
 * staggerCount(25) is 10. staggerDelayMs(15) is clamped to index 9, giving 9 × 70 = 630ms, the
 * longest delay.
 */
internal const val STAGGER_CAP = 10

/** List mount fade. */
internal const val LIST_FADE_MS = 180

/** Shake-on-rejection duration and horizontal travel. */
internal const val SHAKE_MS = 360
internal const val SHAKE_TRAVEL_DP = 8f

/** Tick animation total length and its segment shares. */
internal const val TICK_TOTAL_MS = 470
/**
 * Of 470ms, arm 1 takes 0.38 (about 179ms) and the beat 0.22 (about 103ms), leaving 0.40 (188ms).
 */
internal const val TICK_ARM1_SHARE = 0.38f
internal const val TICK_BEAT_SHARE = 0.22f

/** Drawn check length and its full hold. */
internal const val DRAWN_LINE_MS = 650
internal const val HOLD_FULL_MS = 1100

/** Reduced-motion cross-fade used in place of the line draw. */
internal const val REDUCED_FADE_MS = 120

/** Sub-screen cross-fade, normal and reduced motion. */
internal const val SCREEN_FADE_MS = 220
internal const val SCREEN_FADE_MS_REDUCED = 120

/** Screen slide duration. */
internal const val SCREEN_SLIDE_MS = 300

/**
 * Reduced motion is derived from the system animator scale: `0` means the user has turned off
 * animations.
 */
internal fun reducedMotion(animatorScale: Float): Boolean = animatorScale <= 0f

/** Only the first [STAGGER_CAP] items get the mount treatment; the rest mount whole. */
internal fun staggerCount(itemCount: Int): Int = itemCount.coerceIn(0, STAGGER_CAP)

/** Mount-reveal delay for one item; negative indices get no delay. */
internal fun staggerDelayMs(index: Int): Int =
    if (index < 0) 0 else index.coerceAtMost(STAGGER_CAP - 1) * STAGGER_STEP_MS

/**
 * Shake keyframes: two horizontal oscillations decaying to zero; the final sample is amplitude 0.
 */
internal fun shakeKeyframeTimes(): List<Float> = SHAKE_TIMES

internal fun shakeKeyframeOffsets(): List<Float> = SHAKE_OFFSETS

// Two oscillations with an explicit decay toward zero. Amplitude magnitudes:
//   1.0 -> -0.72 -> 0.45 -> -0.22 -> 0.07 -> 0.0
private val SHAKE_TIMES = listOf(0f, 0.18f, 0.38f, 0.57f, 0.76f, 0.9f, 1f)
/**
 * Index-aligned with SHAKE_TIMES, so both lists must keep seven entries. Zero at both ends keeps
 * the element at rest at start and finish.
 */
private val SHAKE_OFFSETS = listOf(0f, 1f, -0.72f, 0.45f, -0.22f, 0.07f, 0f)
