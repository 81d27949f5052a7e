package net.alvorix.browserapp.tor

/** Thrown when the control connection fails to connect, authenticate, or answer. */
class TorControlException(message: String) : Exception(message)
