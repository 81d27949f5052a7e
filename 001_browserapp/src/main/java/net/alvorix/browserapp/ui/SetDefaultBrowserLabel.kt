/*
 * Row-scoped composable content that shows the localized "default_browser_set_short" text in the
 * title-medium style.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * No color is passed, so Text takes its color from the style or the surrounding content color.
 */
internal val setDefaultBrowserLabel: @Composable (RowScope.() -> Unit) = {
                    Text(
                        Strings.get("default_browser_set_short"),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
