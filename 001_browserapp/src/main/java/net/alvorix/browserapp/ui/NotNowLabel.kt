/*
 * Row-scoped composable content that shows the localized "not_now" text in the muted sentinel
 * color with the body-medium style.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings
import net.alvorix.browserapp.ui.theme.SentinelMuted

/**
 * The RowScope receiver is not used inside; it only lets this lambda fill any slot typed
 * RowScope.() -> Unit.
 */
internal val notNowLabel: @Composable (RowScope.() -> Unit) = {
                    Text(
                        Strings.get("not_now"),
                        color = SentinelMuted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
