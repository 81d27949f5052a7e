/*
 * Holds a shared composable lambda that renders the standard filled close icon.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import net.alvorix.browserapp.desktop.Strings

/**
 * Strings key "close" supplies the screen-reader description.
 */
val closePanelIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = Strings.get("close")) }
