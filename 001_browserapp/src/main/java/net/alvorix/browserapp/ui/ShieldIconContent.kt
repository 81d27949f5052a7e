package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

/**
 * Toolbar shield icon; the filled or outlined face follows the
 * blocked count for this tab.
 */
@Composable
internal fun ShieldIconContent(
    blocked: Int,
) {
    // Only ShieldFace.SOLID picks the filled icon; every other face from shieldFaceFor falls back
    // to the outlined one.
    Icon(
        if (ChromeLogic.shieldFaceFor(blocked) == ShieldFace.SOLID) {
            Icons.Filled.Shield
        } else {
            Icons.Outlined.Shield
        },
        contentDescription = Strings["shields_title"],
        tint = ChromeLogic.toolbarIconTint,
    )
}
