/*
 * Provides row-scoped label content showing the localized About menu text.
 */
package net.alvorix.browserapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * RowScope receiver fits row-based content slots.
 */
val openAboutLabel: @Composable RowScope.() -> Unit = { Text(Strings.get("dt_menu_about")) }
