/*
 * Wraps a value, which may be null, so Rx streams can carry it.
 */
package co.belsano.player.shared.util

data class Optional<out T>(val value : T)
