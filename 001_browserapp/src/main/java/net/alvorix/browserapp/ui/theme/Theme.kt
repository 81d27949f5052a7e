/*
 * Defines a dark green-on-black palette and maps it into Material 3 colour, typography and shape
 * settings. SentinelTheme bundles the three into one MaterialTheme, so composables inside it read
 * these values through MaterialTheme instead of using the colour constants directly.
 */
package net.alvorix.browserapp.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// App colour palette.
val SentinelBlack = Color(0xFF060806)
val SentinelSurface = Color(0xFF090C09)
val SentinelSurfaceVariant = Color(0xFF0D120D)
val SentinelContainer = Color(0xFF162016)
val SentinelContainerHigh = Color(0xFF1C2B1C)
/**
 * Used as primary, with SentinelOnGreen for content drawn on it; SentinelGreenDim is reused for
 * secondary, inversePrimary and outline.
 */
val SentinelGreen = Color(0xFF00E676)
val SentinelGreenDim = Color(0xFF00B248)
val SentinelGreenSoft = Color(0xFF1E4028)
val SentinelAmber = Color(0xFFE8B13C)
val SentinelText = Color(0xFFE6EDE6)
val SentinelMuted = Color(0xFF9DB89D)
val SentinelDanger = Color(0xFFB03A2E)
val SentinelOnGreen = Color(0xFF001A0A)

/**
 * Only a dark scheme exists, and SentinelTheme applies it without checking the system dark-mode
 * setting. Several surface tiers share one colour: surfaceContainerHigh and
 * surfaceContainerHighest are both SentinelContainerHigh, while surfaceContainerLowest and
 * surfaceDim are both SentinelBlack. Components that use those tiers to mark depth will therefore
 * look the same. Setting surfaceTint equal to surface means the tonal-elevation overlay blends
 * toward the surface colour itself, so raised surfaces show little extra tint.
 */
private val SentinelScheme = darkColorScheme(
    primary = SentinelGreen,
    onPrimary = SentinelOnGreen,
    primaryContainer = SentinelContainer,
    onPrimaryContainer = SentinelText,
    inversePrimary = SentinelGreenDim,
    secondary = SentinelGreenDim,
    onSecondary = SentinelOnGreen,
    secondaryContainer = SentinelContainer,
    onSecondaryContainer = SentinelText,
    tertiary = SentinelMuted,
    onTertiary = SentinelBlack,
    tertiaryContainer = SentinelSurfaceVariant,
    onTertiaryContainer = SentinelText,
    background = SentinelBlack,
    onBackground = SentinelText,
    surface = SentinelSurface,
    onSurface = SentinelText,
    surfaceVariant = SentinelSurfaceVariant,
    onSurfaceVariant = SentinelMuted,
    surfaceTint = SentinelSurface,
    inverseSurface = SentinelText,
    inverseOnSurface = SentinelBlack,
    error = SentinelDanger,
    onError = SentinelText,
    errorContainer = Color(0xFF4A1710),
    onErrorContainer = Color(0xFFFFDAD4),
    outline = SentinelGreenDim,
    outlineVariant = Color(0xFF1E2B1E),
    scrim = Color(0xFF000000),
    surfaceBright = SentinelContainerHigh,
    surfaceContainer = SentinelContainer,
    surfaceContainerHigh = SentinelContainerHigh,
    surfaceContainerHighest = SentinelContainerHigh,
    surfaceContainerLow = SentinelSurface,
    surfaceContainerLowest = SentinelBlack,
    surfaceDim = SentinelBlack,
)

/**
 * Slots not listed here, such as the display styles, headlineLarge and titleSmall, keep Material 3
 * defaults. Label styles switch to monospace with added letter spacing; labelLarge is bold at only
 * 11sp.
 */
private val SentinelTypography = Typography(
    headlineMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp, fontFamily = FontFamily.SansSerif),
    headlineSmall = TextStyle(fontWeight = FontWeight.Bold, fontSize = 20.sp, fontFamily = FontFamily.SansSerif),
    titleLarge = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 18.sp, fontFamily = FontFamily.SansSerif),
    titleMedium = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 15.sp, fontFamily = FontFamily.SansSerif),
    bodyLarge = TextStyle(fontWeight = FontWeight.Normal, fontSize = 15.sp, fontFamily = FontFamily.SansSerif),
    bodyMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 13.5.sp, fontFamily = FontFamily.SansSerif),
    bodySmall = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp, fontFamily = FontFamily.SansSerif),
    labelLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp, fontFamily = FontFamily.SansSerif, letterSpacing = 1.6.sp),
    labelMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 10.5.sp, fontFamily = FontFamily.Monospace, letterSpacing = 0.8.sp),
    labelSmall = TextStyle(fontWeight = FontWeight.Normal, fontSize = 9.5.sp, fontFamily = FontFamily.Monospace, letterSpacing = 0.6.sp),
)

/**
 * Only small, medium and large are overridden; extraSmall and extraLarge keep their defaults.
 */
private val SentinelShapes = Shapes(
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
)

/**
 * Content sees these values only when it is composed inside this call, so it belongs around the
 * root of the UI tree.
 */
@Composable
fun SentinelTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = SentinelScheme,
        typography = SentinelTypography,
        shapes = SentinelShapes,
        content = content,
    )
}
