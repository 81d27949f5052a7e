package net.alvorix.browserapp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Tor browser-window toolbar overflow icon. */
@Composable
fun TorBrowserWindowMoreVertIcon() =
    Icon(Icons.Filled.MoreVert, contentDescription = null, tint = ChromeLogic.toolbarIconTint)
