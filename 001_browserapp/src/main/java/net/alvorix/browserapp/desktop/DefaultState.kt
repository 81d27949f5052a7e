package net.alvorix.browserapp.desktop

/**
 * The three-state answer to "is Ogre the OS's default browser?". [UNKNOWN]
 * covers every case where no usable answer was reported, such as an empty or
 * unparseable reply.
 */
enum class DefaultState { IS_DEFAULT, NOT_DEFAULT, UNKNOWN }
