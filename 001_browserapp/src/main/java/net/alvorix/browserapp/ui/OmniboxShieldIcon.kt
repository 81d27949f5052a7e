/*
 * Chooses and draws the omnibox shield icon. ChromeLogic.shieldFaceFor maps the blocked count to a
 * face, and only the SOLID face gets the filled shield.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.Shield as OutlinedShield
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
internal fun OmniboxShieldIcon(blocked: Int) {
    // Solid face gets the filled shield, anything else the outlined one.
    val shieldIcon = if (ChromeLogic.shieldFaceFor(blocked) == ShieldFace.SOLID) {
        Icons.Filled.Shield
    } else {
        // The aliased import keeps the outlined Shield apart from the filled one, since both share
        // a name.
        Icons.Outlined.OutlinedShield
    }
    // Same tint as the other toolbar icons.
    Icon(shieldIcon, Strings.get("shields_title"), tint = ChromeLogic.toolbarIconTint)
}
