/*
 * Direction of a user swipe as passed to UserGestureListener.
 */
package co.belsano.player.ui.util

enum class SwipeDirection {
    FORWARD,
    BACKWARD
}
