package net.alvorix.browserapp.ui

/** Shield button face: outline when nothing is counted, solid otherwise. */
enum class ShieldFace { OUTLINE, SOLID }
