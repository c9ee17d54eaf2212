/*
 * Rewrites the saved screenshot file with an info bar added to it. The screenshot at the path from
 * TakeScreenshot is decoded. A horizontal layout as wide as the screenshot is built, holding an
 * audio icon and volume text only while audio is playing. That layout is rendered to a bitmap and
 * combined with the screenshot. The result is written back as JPEG over the same file, and all
 * three bitmaps are then recycled. Nothing happens when the file is missing or cannot be decoded.
 */
package co.belsano.player.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.belsano.R
import co.belsano.player.legacy.core.utilities.TakeScreenshot
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic
import org.apache.log4j.Logger

/**
 * Utility object class to combine the screenshot when is generated with the
 * App status bar like Icon and Volume info.
 */
object StatusBarScreenshot {

    /**
     * Static class to combine with screenshot file path the volume bar.
     *
     * @param context Context
     */
    @JvmStatic
    fun combineScreenshotAndBar(context: Context) {
        val logger = Logger.getLogger(StatusBarScreenshot::class.java)
        val screenshotFilePath = TakeScreenshot.getScreenshotFilePath()
        val screenshotFile = File(screenshotFilePath)
        // No screenshot on disk means there is nothing to decorate and the call returns without
        // effect.
        if (screenshotFile.exists()) {
            val imagesToCombine = ArrayList<Bitmap?>()
            // decodeFile returns null for an unreadable file; nothing is done in that case.
            val screenshotBitmap = BitmapFactory.decodeFile(screenshotFile.absolutePath) ?: return
            imagesToCombine.add(screenshotBitmap)
            val barHeight: Int = context.resources.getDimension(R.dimen.screenshot_info_bar_height).toInt()
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            // The bar takes the screenshot's width so the two images line up when combined; its
            // height comes from a dimension resource.
            layout.layoutParams = LinearLayout.LayoutParams(
                screenshotBitmap!!.width,
                barHeight
            )

            // Volume player
            val isAudioPlaying = AppStatePreferenceRepository.getInstance(context).isAudioPlaying
            // Without audio the layout has no children but is still rendered and added as the
            // second image.
            if (isAudioPlaying) {
                val sizeIcon: Int = context.resources.getDimension(R.dimen.screenshot_info_icon_size).toInt()
                val paddingIcon: Int = context.resources.getDimension(R.dimen.screenshot_info_icon_padding).toInt()
                val icon = ImageView(context)
                icon.setImageResource(R.drawable.icon_audio_screenshot)
                icon.layoutParams = ViewGroup.LayoutParams(sizeIcon, sizeIcon)
                icon.setPadding(paddingIcon, paddingIcon, paddingIcon, paddingIcon)
                layout.addView(icon)
                val volume = TextView(context)
                volume.setTextColor(ContextCompat.getColor(context, R.color.white))
                volume.textSize = 10f
                // The format string resource receives the current stream volume as its only
                // argument.
                volume.text = String.format(
                    context.getString(R.string.volumen_player_format),
                    AudioUtil.getCurrentVolumeFromStream(context)
                )
                volume.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    sizeIcon
                )
                layout.addView(volume)
            }
            val parseLayoutToBitmap: Bitmap = ImageUtil.getBitmapFromView(layout)
            imagesToCombine.add(parseLayoutToBitmap)
            // The list holds the screenshot first and the bar second, and combineImages receives
            // them in that order.
            val combineImagesBitmap = ImageUtil.combineImages(imagesToCombine)
            // Same path as the source, so the original screenshot is replaced in place.
            val fileScreen = File(screenshotFilePath)
            var out: FileOutputStream? = null
            try {
                fileScreen.createNewFile()
                val bos = ByteArrayOutputStream()
                // The whole image is encoded into memory at quality 100 before the file is opened,
                // so the file is written in one call once the bytes exist.
                combineImagesBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val bitmapData = bos.toByteArray()
                out = FileOutputStream(fileScreen)
                out.write(bitmapData)
                out.flush()
                out.close()
            } catch (e: FileNotFoundException) {
                logger.error("Exception screenshot file not found ", e)
            } catch (e: IOException) {
                logger.error("Exception screenshot I/O error occurred", e)
            } finally {
                // The second close covers the exception path; on success the stream is already
                // closed. The bitmaps are recycled whether or not the write succeeded and must not
                // be used after this point.
                out?.close()
                screenshotBitmap.recycle()
                parseLayoutToBitmap.recycle()
                combineImagesBitmap.recycle()
            }
        }
    }
}
