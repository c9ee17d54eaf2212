package co.belsano.player.ui.util

import android.graphics.Typeface
import kotlin.jvm.JvmStatic

/**
 * Helper function that return the Style passing boolean flags
 */
object TypefaceStyle {
    /**
     * Both flags give BOLD_ITALIC; neither gives NORMAL.
     */
    @JvmStatic
    fun get(bold: Boolean, italic: Boolean): Int {
        return when {
            (bold && italic) -> Typeface.BOLD_ITALIC
            (bold) -> Typeface.BOLD
            (italic) -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
    }
}
