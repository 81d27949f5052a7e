/*
 * Tooltip content for a TooltipScope slot that wraps the localized "menu_new_tab" text in a
 * PlainTooltip.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package net.alvorix.browserapp.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * It uses the same string key as the new-tab text content, so the tooltip matches that label.
 */
private val newTabPlainTooltip: @Composable (TooltipScope.() -> Unit) = {
                                PlainTooltip { Text(Strings.get("menu_new_tab")) }
                            }
