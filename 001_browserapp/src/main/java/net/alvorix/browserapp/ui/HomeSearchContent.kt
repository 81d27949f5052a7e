/*
 * Draws a single-line address row: a muted search icon, then a text field whose text lives in the
 * caller's query state, with a hint shown beneath it while that state is empty. Each edit is
 * written straight into the shared MutableState, so the caller sees every change. Pressing the
 * keyboard's Go action sends the current text and the given tab to the controller's submitAddress,
 * then clears focus.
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
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

/**
 * The composable keeps no state of its own, so the caller owns query and can read or reset it from
 * outside.
 */
@Composable
internal fun HomeSearchContent(
    controller: BrowserController,
    tab: TabState,
    query: MutableState<String>,
    focusManager: FocusManager,
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = SentinelMuted,
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives this box all the width left after the icon and spacer. TopStart stacks
        // the hint and the field at the same origin, and since the field is drawn second it sits
        // above the hint.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            // Placeholder shown while the address field is empty
            if (query.value.isEmpty()) {
                // maxLines = 1 keeps a long hint from making the row taller than the single-line
                // field.
                Text(
                    text = Strings.get("address_hint"),
                    color = SentinelMuted,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // onGo reads query.value when the key is pressed, so even an empty string is
            // submitted.
            BasicTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle =
                    TextStyle(
                        color = SentinelText,
                        fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                    ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                keyboardActions =
                    KeyboardActions(
                        onGo = {
                            controller.submitAddress(tab, query.value)
                            focusManager.clearFocus()
                        },
                    ),
                singleLine = true,
                cursorBrush = SolidColor(SentinelGreen),
            )
        }
    }
}
