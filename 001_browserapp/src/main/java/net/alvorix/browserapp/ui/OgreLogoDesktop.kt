/*
 * Draws a desktop logo mark: a square picture with rounded corners, centred over a larger green
 * radial glow that can brighten and fade once. The picture is decoded from a classpath resource on
 * first use and shared by all calls, while the glow strength lives in a remembered Animatable that
 * a LaunchedEffect drives and every frame reads into the gradient.
 */
package net.alvorix.browserapp.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import net.alvorix.browserapp.ui.theme.SentinelGreen
import org.jetbrains.skia.Image as SkiaImage

// On desktop (jvm) the artwork is a classpath resource. Loaded once and cached.
private val OgreArtwork: ImageBitmap by lazy {
    // If the resource is absent, error throws IllegalStateException at first use, and lazy tries
    // the initializer again on the next access.
    val stream = Thread.currentThread().contextClassLoader
        .getResourceAsStream("ogre-logo-512.png")
        ?: error("ogre-logo-512.png missing from desktop resources")
    SkiaImage.makeFromEncoded(stream.use { it.readBytes() }).toComposeImageBitmap()
}

@Composable
fun OgreLogoMark(
    size: Dp,
    corner: Dp,
    reduced: Boolean,
    playOnce: Boolean,
    modifier: Modifier,
) {
    // 0.21 is the resting alpha; remember keeps the same Animatable across recompositions.
    val glow = remember { Animatable(0.21f) }
    // A single glow pulse, skipped when motion is reduced.
    LaunchedEffect(playOnce, reduced) {
        // The effect restarts whenever playOnce or reduced changes, so a pulse runs only while
        // playOnce is true and reduced is false.
        if (!playOnce || reduced) return@LaunchedEffect
        // The two suspend calls run in order: 0.21 to 0.3 over 1.5 s, then back over 1.9 s, 3.4 s
        // in all.
        glow.animateTo(
            targetValue = 0.3f,
            animationSpec = tween(durationMillis = 1_500, easing = EaseInOutSine),
        )
        glow.animateTo(
            targetValue = 0.21f,
            animationSpec = tween(durationMillis = 1_900, easing = EaseInOutSine),
        )
    }
    val glowAmount = glow.value

    Box(
        modifier = modifier.size(size * 1.24f),
        contentAlignment = Alignment.Center,
    ) {
        // Gradient alpha runs from glowAmount at the centre to 35% of it (0.3 gives 0.105) to
        // clear; at size 100dp the 124dp box leaves a 12dp ring around the image.
        Box(
            modifier = Modifier
                .size(size * 1.24f)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            SentinelGreen.copy(alpha = glowAmount),
                            SentinelGreen.copy(alpha = glowAmount * 0.35f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )
        Image(
            bitmap = OgreArtwork,
            contentDescription = null,
            modifier = Modifier
                .size(size)
                .clip(RoundedCornerShape(corner)),
            contentScale = ContentScale.Crop,
        )
    }
}
