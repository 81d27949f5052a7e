/*
 * Renders a text button labeled with the common cancel string. Its only effect is setting
 * confirmClear to false, which dismisses the history-clear confirmation without touching history.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import net.alvorix.browserapp.desktop.Strings

internal class HistoryCancelButton(private val confirmClear: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The lambda only ever writes false, so repeated clicks leave the state unchanged after
        // the first.
        val onClick = remember { { confirmClear.value = false } }
        TextButton(
            onClick = onClick,
            enabled = true,
            content = { CancelLabel()() },
        )
    }

    class CancelLabel {
        @Composable
        operator fun invoke() {
            Text(
                text = Strings.get("cancel"),
            )
        }
    }
}
