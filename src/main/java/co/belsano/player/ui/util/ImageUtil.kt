package co.belsano.player.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import kotlin.jvm.JvmStatic

object ImageUtil {

    /**
     * Renders a view that is not attached to a window. Its layout params give the size, e.g. the
     * screenshot width and the bar height; a WRAP_CONTENT or missing size is measured instead.
     */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        val params = view.layoutParams
        view.measure(measureSpec(params?.width), measureSpec(params?.height))
        val width = view.measuredWidth.coerceAtLeast(1)
        val height = view.measuredHeight.coerceAtLeast(1)
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Stacks the images top to bottom in list order, left aligned, on a canvas as wide as the
     * widest one. Null entries are skipped.
     */
    @JvmStatic
    fun combineImages(images: ArrayList<Bitmap?>): Bitmap {
        val bitmaps = images.filterNotNull()
        val width = (bitmaps.maxOfOrNull { it.width } ?: 0).coerceAtLeast(1)
        val height = bitmaps.sumOf { it.height }.coerceAtLeast(1)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0f
        bitmaps.forEach { bitmap ->
            canvas.drawBitmap(bitmap, 0f, top, null)
            top += bitmap.height
        }
        return result
    }

    private fun measureSpec(size: Int?): Int =
        if (size != null && size > 0) {
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
}
