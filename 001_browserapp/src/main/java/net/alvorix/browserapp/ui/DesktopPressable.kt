package net.alvorix.browserapp.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Stable

/** Interaction source and press scale of a desktop pressable element. */
@Stable
internal class DesktopPressable(
    val interaction: MutableInteractionSource,
    val scale: Float,
)
