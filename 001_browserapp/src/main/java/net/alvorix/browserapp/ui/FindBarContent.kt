/*
 * Draws the find-in-page bar for one tab: a text field that searches the page through the
 * controller, plus previous, next and close buttons. Each edit stores the text in both the local
 * query state and the tab's UI state, then calls findInPage with the new text. Enter and the two
 * arrow buttons repeat the search with the current query, and the close button calls stopFinding.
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
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.desktop.TabUiState
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

/**
 * The query state holds the text shown in the field, and ui.findQuery keeps a copy on the tab's UI
 * state; edits in this field update both together.
 */
@Composable
internal fun FindBarContent(controller: BrowserController, tab: TabState, query: MutableState<String>, ui: TabUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The fixed 260dp box stacks the hint and the field in the same spot, so the hint shows
        // through while the field is empty.
        Box(modifier = Modifier.width(260.dp)) {
            if (query.value.isEmpty()) {
                Text(
                    Strings.get("find_hint"),
                    color = SentinelMuted,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Every keystroke starts a new search with false as the last argument, so typing "ab"
            // makes two calls, for "a" and then "ab". Enter and the buttons pass true there
            // instead.
            BasicTextField(
                value = query.value,
                onValueChange = {
                    query.value = it
                    ui.findQuery = it
                    controller.findInPage(tab, it, true, false)
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = SentinelText,
                    fontSize = MaterialTheme.typography.bodyMedium.fontSize
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    controller.findInPage(tab, query.value, true, true)
                }),
                singleLine = true,
                cursorBrush = SolidColor(SentinelGreen)
            )
        }
        // The weighted spacer takes up the leftover width, which pushes the three buttons to the
        // right end of the row.
        Spacer(Modifier.weight(1f))
        // Previous is the only call that passes false as the third argument. The next button and
        // Enter both pass true.
        IconButton(
            onClick = { controller.findInPage(tab, query.value, false, true) },
            modifier = Modifier.size(30.dp)
        ) { FindPreviousIcon() }
        IconButton(
            onClick = { controller.findInPage(tab, query.value, true, true) },
            modifier = Modifier.size(30.dp)
        ) { FindNextIcon() }
        // Closing only calls stopFinding. Neither query nor ui.findQuery is cleared here, so both
        // keep the last text.
        IconButton(
            onClick = { controller.stopFinding(tab) },
            modifier = Modifier.size(30.dp)
        ) { CloseIcon() }
    }
}
