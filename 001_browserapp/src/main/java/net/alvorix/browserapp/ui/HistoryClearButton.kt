/*
 * Renders the history clear action. A click empties controller.history, sets confirmClear to false
 * to close the confirmation, and increments tick so composables that read it see a changed value.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import net.alvorix.browserapp.desktop.BrowserController
import net.alvorix.browserapp.desktop.Strings

internal class HistoryClearButton(
    private val controller: BrowserController,
    private val confirmClear: MutableState<Boolean>,
    private val tick: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // The click lambda is remembered against controller, so it is rebuilt only when a
        // different controller is passed in.
        val onClick = remember(controller) {
            {
                controller.history.clear()
                confirmClear.value = false
                // Incrementing the counter, for example from 3 to 4, hands state readers a new
                // value after the clear has already run.
                tick.intValue = tick.intValue + 1
            }
        }
        TextButton(
            onClick = onClick,
            enabled = true,
            content = { ClearLabel()() },
        )
    }

    class ClearLabel {
        @Composable
        operator fun invoke() {
            Text(
                text = Strings.get("clear"),
            )
        }
    }
}
