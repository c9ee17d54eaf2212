/*
 * Callbacks through which TouchGestureDetector reports the gestures it forwards.
 */
package co.belsano.player.ui.util

interface UserGestureListener {
    fun onSwipe(swipeDirection: SwipeDirection)
    fun onSingleTap()
    fun onLongPress()
}
