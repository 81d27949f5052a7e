/*
 * Chooses a tab's session in SessionContexts: each PRIVATE tab gets its own context, while all TOR
 * tabs share one.
 */
package net.alvorix.browserapp.tabs

enum class TabKind { NORMAL, PRIVATE, TOR }
