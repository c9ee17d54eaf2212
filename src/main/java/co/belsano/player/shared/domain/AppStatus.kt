/*
 * Says whether the app is currently in the foreground or the background.
 */
package co.belsano.player.shared.domain

enum class AppStatus{ FOREGROUND, BACKGROUND }
