/*
 * Provides row-scoped label content showing the localized text for the set-default action.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * Strings.get runs whenever this lambda recomposes.
 */
val setDefaultActionLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_default_set_action")) }
