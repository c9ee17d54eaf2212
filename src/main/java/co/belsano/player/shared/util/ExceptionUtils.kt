/*
 * Adds a Throwable description joining toString, message and localized message into one labelled
 * string.
 */
@file:JvmName("ExceptionUtils")

package co.belsano.player.shared.util

val Throwable.description: String
    get() =
        "Error: $this -" +
        " Mensaje: ${this.message} / ${this.localizedMessage}"
