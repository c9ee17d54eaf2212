package co.belsano.player.ui.util

import android.graphics.Color
import kotlin.jvm.JvmStatic

/**
 * Colours from the channel templates, with ARGB semantics: "#80FFFFFF" is white at alpha 0x80.
 */
object ColorUtilities {

    /**
     * Accepts "#RRGGBB", "#AARRGGBB" and the colour names Color.parseColor knows, ignoring
     * surrounding blanks. Throws IllegalArgumentException for anything else.
     */
    @JvmStatic
    fun parseColor(color: String): Int = Color.parseColor(color.trim())
}
