/*
 * Draws the address pill for one tab and can be passed wherever a `@Composable () -> Unit` is
 * expected. The caller owns the text, focus-flag and focus-requester state, so the pill reads and
 * writes them but keeps none of its own. Gaining focus swaps the edited text for the tab's URL.
 * Pressing Go hands the text to the controller and drops focus, and the trailing button sends stop
 * or reload to the controller for the same tab.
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
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.tabs.TabState
import net.alvorix.browserapp.ui.theme.SentinelGreen
import net.alvorix.browserapp.ui.theme.SentinelMuted
import net.alvorix.browserapp.ui.theme.SentinelText

/**
 * Each instance gets all six values from its caller, and `text` and `focused` are shared with that
 * caller, which sees every edit and focus change made here.
 */
internal class OmniboxPillContent(
    private val tab: TabState,
    private val controller: BrowserController,
    private val text: MutableState<String>,
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester,
    private val focused: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            Modifier.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OmniboxIndicatorIcon(tab)
            Spacer(Modifier.width(8.dp))
            // Weight 1 gives the text area all the width that the icon, spacer and trailing button
            // leave over.
            Box(Modifier.weight(1f)) {
                // The hint sits in the same Box beneath the field and shows only while the text is
                // empty, so any typed character hides it.
                if (text.value.isEmpty()) {
                    Text(Strings.get("address_hint"),
                        color = SentinelMuted,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium)
                }
                // Typing writes straight into the shared `text` state. On Go the current text is
                // submitted first and focus is cleared after, so the controller gets the text
                // while the field still has focus.
                BasicTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { st ->
                            focused.value = st.isFocused
                            // Show the tab's full URL once the field gains focus
                            if (st.isFocused && text.value != tab.url)
                                // The inequality check skips a state write when the text already
                                // equals the URL, for example on refocus with no edits.
                                text.value = tab.url
                        },
                    textStyle = TextStyle(color = SentinelText,
                        fontSize = MaterialTheme.typography.bodyMedium.fontSize),
                    cursorBrush = SolidColor(SentinelGreen),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                    keyboardActions = KeyboardActions(onGo = {
                        controller.submitAddress(tab, text.value)
                        focusManager.clearFocus()
                    }),
                )
            }
            // The third argument is always `false`, so the result depends only on loading and
            // hasPage through `ChromeLogic.trailingFor`, and each button acts on this pill's tab.
            when (ChromeLogic.trailingFor(tab.loading, tab.hasPage, false)) {
                OmniboxTrailing.STOP -> IconButton(onClick = { controller.stop(tab) }, modifier = Modifier.size(28.dp)) { StopIcon() }
                OmniboxTrailing.RELOAD -> IconButton(onClick = { controller.reload(tab) }, modifier = Modifier.size(28.dp)) { ReloadIcon() }
                // NONE adds no trailing element, so the weighted text box widens into that space.
                OmniboxTrailing.NONE -> {}
            }
        }
    }
}
