/*
 * Receiver-less composable content that shows the localized "dt_clear_data_cache_note" text with
 * default Text styling.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

internal val clearDataCacheNote: @Composable (() -> Unit) = {
                    Text(Strings.get("dt_clear_data_cache_note"))
                }
