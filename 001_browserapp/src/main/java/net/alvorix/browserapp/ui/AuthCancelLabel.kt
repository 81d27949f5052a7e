/*
 * Row-scoped content that shows the localized "cancel" label with default Text styling.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * The RowScope receiver only matches the slot type; nothing inside uses it.
 */
private val authCancelLabel: @Composable (RowScope.() -> Unit) = {
                    Text(Strings.get("cancel"))
                }
