/*
 * Picks the shield glyph from the blocked count: ChromeLogic.shieldFaceFor chooses the face, and
 * this code only checks whether it is SOLID.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
internal fun ShieldFaceIcon(blocked: Int) {
    Icon(
        imageVector = if (ChromeLogic.shieldFaceFor(blocked) == ShieldFace.SOLID) {
            Icons.Filled.Shield
        } else {
            Icons.Outlined.Shield
        },
        contentDescription = Strings.get("shields_title"),
        tint = ChromeLogic.toolbarIconTint,
    )
}
