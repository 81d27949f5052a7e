/*
 * Renders the Tor address pill: a green TOR label, a single-line address field with a hint, and an
 * optional stop or reload button. The caller owns the text and focused states and passes them in
 * as MutableState, so edits and focus changes written here are visible outside. Gaining focus
 * replaces the text with the tab's URL, and pressing Go hands the text to the controller and
 * clears focus. The trailing button is picked from the tab's loading and hasPage flags.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tor.TorWindowController
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

@Composable
internal fun TorOmniboxPillContent(
    tab: TabState,
    controller: TorWindowController,
    text: MutableState<String>,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    focused: MutableState<Boolean>,
) {
    Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("TOR", color = SentinelGreen, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.width(8.dp))
        // Weight 1f gives this box all the width left after the label, spacer and trailing button,
        // so the field stretches between them.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The hint shows only while the text is empty and is drawn in the same box as the
            // field, so it sits underneath the empty field rather than beside it.
            if (text.value.isEmpty()) Text(Strings.get("address_hint"), color = SentinelMuted,
                style = MaterialTheme.typography.bodyMedium, maxLines = 1)
            BasicTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { f ->
                    val gained = f.isFocused
                    // This is written on both gain and loss, so the caller's focused flag also
                    // turns false when focus leaves, including after Go clears it.
                    focused.value = gained
                    // Show the tab's full URL once the field gains focus.
                    if (gained && text.value != tab.url) text.value = tab.url
                },
                textStyle = TextStyle(color = SentinelText, fontSize = MaterialTheme.typography.bodyMedium.fontSize),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                keyboardActions = KeyboardActions(onGo = {
                    controller.submitAddress(tab, text.value)
                    focusManager.clearFocus()
                }),
                singleLine = true,
                cursorBrush = SolidColor(SentinelGreen),
            )
        }
        // The third argument is fixed at false here, so only the tab's loading and hasPage flags
        // vary the choice, which is recomputed on each recomposition.
        val trailing = ChromeLogic.trailingFor(tab.loading, tab.hasPage, false)
        when (trailing) {
            OmniboxTrailing.STOP -> IconButton(onClick = { controller.stop(tab) }, Modifier.size(28.dp)) {
                Icon(Icons.Rounded.Close, Strings.get("stop"), tint = SentinelMuted)
            }
            OmniboxTrailing.RELOAD -> IconButton(onClick = { controller.reload(tab) }, Modifier.size(28.dp)) {
                Icon(Icons.Rounded.Refresh, Strings.get("reload"), tint = SentinelMuted)
            }
            // NONE draws nothing and leaves its width to the weighted field box.
            OmniboxTrailing.NONE -> {}
        }
    }
}
