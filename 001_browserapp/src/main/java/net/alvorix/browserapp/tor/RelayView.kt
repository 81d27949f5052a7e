/*
 * One circuit hop: a required fingerprint, with nickname, IP and country nullable.
 */
package net.alvorix.browserapp.tor

data class RelayView(val fingerprint: String, val nickname: String?, val ip: String?, val country: String?)
