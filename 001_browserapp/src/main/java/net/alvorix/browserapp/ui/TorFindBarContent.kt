/*
 * Draws the find-in-page bar for one tab as a single row: a fixed-width text field, then up, down
 * and close buttons pushed to the far end. Each edit to the field is written into both the
 * caller-owned query state and ui.findQuery, then passed straight to controller.findInPage. The
 * arrow buttons and the keyboard's Next action repeat that search, reading the current text from
 * query.value. The close button calls controller.stopFinding for the same tab.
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.tor.TorTabUiState
import net.alvorix.browserapp.tor.TorWindowController
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

@Composable
internal fun TorFindBarContent(
    controller: TorWindowController,
    tab: TabState,
    query: MutableState<String>,
    ui: TorTabUiState,
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The hint and the field share one top-start Box, so the hint sits under the field's first
        // characters and needs no placeholder support from BasicTextField.
        Box(Modifier.width(260.dp), contentAlignment = Alignment.TopStart) {
            // Shown only while the query is empty, so it disappears on the first typed character.
            if (query.value.isEmpty()) Text(Strings["find_hint"], color = SentinelMuted, style = MaterialTheme.typography.bodyMedium)
            // Writing both query and ui.findQuery before searching keeps the two copies equal. The
            // search on every keystroke uses flags (true, false), while Next uses (true, true),
            // the same flags as the down button.
            BasicTextField(
                value = query.value,
                onValueChange = {
                    query.value = it
                    ui.findQuery = it
                    controller.findInPage(tab, it, true, false)
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = SentinelText, fontSize = MaterialTheme.typography.bodyMedium.fontSize),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { controller.findInPage(tab, query.value, true, true) }),
                singleLine = true,
                cursorBrush = SolidColor(SentinelGreen),
            )
        }
        // Takes all leftover width, so the three buttons stay right-aligned however wide the row
        // is.
        Spacer(Modifier.weight(1f))
        // Only this button passes false as the first flag. Otherwise it matches the down button.
        IconButton(onClick = { controller.findInPage(tab, query.value, false, true) }, modifier = Modifier.size(30.dp)) { Icon(Icons.Default.KeyboardArrowUp, null, tint = SentinelText, modifier = Modifier.size(16.dp)) }
        IconButton(onClick = { controller.findInPage(tab, query.value, true, true) }, modifier = Modifier.size(30.dp)) { Icon(Icons.Default.KeyboardArrowDown, null, tint = SentinelText, modifier = Modifier.size(16.dp)) }
        // Clears the search through the controller only. The text in query and ui.findQuery is
        // left as it was.
        IconButton(onClick = { controller.stopFinding(tab) }, modifier = Modifier.size(30.dp)) { Icon(Icons.Default.Close, null, tint = SentinelMuted, modifier = Modifier.size(16.dp)) }
    }
}
