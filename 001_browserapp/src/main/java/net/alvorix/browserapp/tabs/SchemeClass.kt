/*
 * Five fixed scheme categories, declared in order from SECURE to NONE.
 */
package net.alvorix.browserapp.tabs

enum class SchemeClass { SECURE, INSECURE, LOCAL, INTERNAL, NONE }
