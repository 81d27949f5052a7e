package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.Shield as OutlinedShield
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
internal fun ShieldIconContent(blocked: Int) {
    // ChromeLogic alone decides which blocked counts get the solid face.
    val face = ChromeLogic.shieldFaceFor(blocked)

    // Solid shield for the solid face, outline otherwise.
    val vector = if (face == ShieldFace.SOLID) Icons.Filled.Shield else Icons.Outlined.OutlinedShield

    // The accessibility label is always the shields title and never includes the count.
    Icon(
        vector,
        Strings["shields_title"],
        tint = ChromeLogic.toolbarIconTint,
    )
}
