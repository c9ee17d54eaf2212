package co.belsano.player.ui.util

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import kotlin.jvm.JvmStatic

/**
 * Turns the configured hardware angle into a requested orientation, relative to the screen
 * position stored while no hardware rotation was applied (a Configuration.orientation value).
 */
object ControlHardwareRotation {

    /**
     * The angle is clockwise from that natural position: a landscape screen at 90 degrees asks for
     * portrait, at 180 for reverse landscape, at 270 for reverse portrait. An undefined position
     * keeps the current request. Throws IllegalArgumentException for an angle that is not a
     * multiple of 90.
     */
    @JvmStatic
    fun getRotation(currentRequestedOrientation: Int, currentScreenPosition: Int, degrees: Int): Int {
        require(degrees % 90 == 0) { "Unsupported hardware rotation angle: $degrees" }
        val orientations = when (currentScreenPosition) {
            Configuration.ORIENTATION_LANDSCAPE -> intArrayOf(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            )
            Configuration.ORIENTATION_PORTRAIT -> intArrayOf(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            )
            else -> return currentRequestedOrientation
        }
        return orientations[Math.floorMod(degrees / 90, 4)]
    }
}
