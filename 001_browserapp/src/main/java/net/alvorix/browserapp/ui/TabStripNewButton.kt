/*
 * A round 34 dp "+" button for the tab strip. A tap asks the controller for a new normal tab. A
 * long press sets the caller's newMenu state to true so the caller can show its new-tab menu. This
 * button only ever sets the flag to true and never resets it, so the state's owner must set it
 * back to false when the menu closes.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabKind
import net.alvorix.browserapp.ui.theme.SentinelContainerHigh
import net.alvorix.browserapp.ui.theme.SentinelGreen

/** + button — opens a normal tab on tap, long-press opens the new-tab menu of the strip. */
@Composable
internal fun TabStripNewButton(controller: BrowserController, newMenu: MutableState<Boolean>) {
    // RoundedCornerShape(50) means 50 percent corners, so the 34dp box is clipped to a circle.
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(RoundedCornerShape(50))
            .background(SentinelContainerHigh)
            .combinedClickable(
                onClick = { controller.newTab(TabKind.NORMAL) },
                onLongClick = { newMenu.value = true },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The "menu_new_tab" description lets screen readers name the button. At 20 dp, centred by
        // contentAlignment, the icon leaves (34 - 20) / 2 = 7 dp of the circle on each side.
        Icon(Icons.Filled.Add,
            Strings.get("menu_new_tab"),
            modifier = Modifier.size(20.dp),
            tint = SentinelGreen,
        )
    }
}
