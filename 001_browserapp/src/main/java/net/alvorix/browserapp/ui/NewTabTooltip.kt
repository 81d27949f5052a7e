/*
 * Supplies tooltip content that shows the localized menu_new_tab text. The file-wide opt-in is
 * needed because the tooltip API is experimental.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package net.alvorix.browserapp.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

internal object NewTabTooltip {
    /**
     * The TooltipScope receiver is what lets PlainTooltip be called here.
     */
    val content: @Composable TooltipScope.() -> Unit = {
        PlainTooltip { Text(Strings.get("menu_new_tab")) }
    }
}
