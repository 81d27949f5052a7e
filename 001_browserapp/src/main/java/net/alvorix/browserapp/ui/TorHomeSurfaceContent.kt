/*
 * Draws a row with a search icon and a single-line address field for a tab. The field reads and
 * writes the caller's query state on every edit, and that same state decides whether the hint
 * shows. Pressing the keyboard's Go action passes the tab and current text to the controller, then
 * clears focus.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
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

/**
 * The query state belongs to the caller, so edits made here are visible to it, and changes it
 * makes show up here.
 */
internal class TorHomeSurfaceContent(private val controller: TorWindowController, private val tab: TabState, private val query: MutableState<String>, private val focusManager: FocusManager) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(size = 18.dp), tint = SentinelMuted)
            Spacer(modifier = Modifier.width(width = 10.dp))
            // Weight 1 gives the box all width left after the icon and spacer. The hint and field
            // share its top-start corner, so the hint sits where typed text begins.
            Box(modifier = Modifier.weight(weight = 1.0f), contentAlignment = Alignment.TopStart) {
                // Placeholder shown while the address field is empty
                if (query.value.length == 0) Text(text = Strings.get("address_hint"), color = SentinelMuted, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                // Go passes the text exactly as typed, including an empty string, and leaves it in
                // the field. Focus is cleared only after the controller call returns.
                BasicTextField(value = query.value, onValueChange = { query.value = it }, modifier = Modifier.fillMaxWidth(), textStyle = TextStyle(color = SentinelText, fontSize = MaterialTheme.typography.bodyMedium.fontSize), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go), keyboardActions = KeyboardActions(onGo = { controller.submitAddress(tab, query.value); focusManager.clearFocus() }), singleLine = true, cursorBrush = SolidColor(SentinelGreen))
            }
        }
    }
}
