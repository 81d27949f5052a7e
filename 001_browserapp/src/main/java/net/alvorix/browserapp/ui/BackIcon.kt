/*
 * Draws the back arrow with the auto-mirrored variant, so it flips in right-to-left layouts; with
 * no size modifier it keeps Icon's default size.
 */
package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import net.alvorix.browserapp.desktop.Strings

@Composable
fun BackIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, Strings.get("back"))
