/*
 * Turns Compose key events into browser shortcuts: key-down events go to handleChromeShortcut with
 * the key and Ctrl/Shift state, acting on the held controller.
 */
package net.alvorix.browserapp.ui

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import net.alvorix.browserapp.desktop.BrowserController

/**
 * Implementing the function type lets an instance be passed wherever a key-event callback is
 * expected.
 */
internal class BrowserWindowShortcutHandler(
    private val controller: BrowserController,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Only key presses trigger shortcuts; releases pass through.
        if (event.type != KeyEventType.KeyDown) return false
        // Alt and Meta are not forwarded, so shortcuts differ only by key, Ctrl and Shift.
        return handleChromeShortcut(
            controller,
            event.key,
            event.isCtrlPressed,
            event.isShiftPressed,
        )
    }
}
