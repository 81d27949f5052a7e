package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shows the blocked count as plain digits; zero still renders as "0".
 */
private class OmniboxRowBadgeContent(private val blocked: Int) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        Text(blocked.toString(), color = MaterialTheme.colorScheme.onPrimary)
    }
}
