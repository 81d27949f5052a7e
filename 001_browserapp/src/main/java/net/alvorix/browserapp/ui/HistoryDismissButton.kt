/*
 * Draws a text button, labelled via Strings, whose click sets the caller-owned confirmClear state
 * to false.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.alvorix.browserapp.desktop.Strings

@Composable
fun HistoryDismissButton(confirmClear: MutableState<Boolean>) {
    // Only writes the flag; composables reading confirmClear react on recomposition.
    TextButton(onClick = { confirmClear.value = false }) {
        Text(Strings["cancel"])
    }
}
