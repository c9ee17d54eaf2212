/*
 * Plays one-control templates through ControlsHost and checks each web-based or streaming control.
 * It covers the web view's URL, settings and touch reset, the YouTube player's JavaScript calls,
 * the flash view's local file, the media slider's advance past deleted files and the RTSP view's
 * restart after an error. Tests that need stored media write files into the app's media folder.
 * They also add matching MediaResource entries to the media list in the lambda passed to play.
 */
package co.belsano.player.controls

import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.content.ContentManager
import co.belsano.player.model.legacy.media.MediaResource
import co.belsano.player.model.storage.FolderName
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.storage.DefaultFileRepository
import co.belsano.player.ui.legacy.controls.AxFlashView
import co.belsano.player.ui.legacy.controls.AxMediaSliderView
import co.belsano.player.ui.legacy.controls.AxRtspView
import co.belsano.player.ui.legacy.controls.AxWebView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(HostRunner::class)
class WebControlsTest {
    private val host = ControlsHost()
    @After fun tearDown() = host.close()

    /**
     * Wraps the control XML in a 1920 × 1080 template named "t".
     */
    private fun template(body: String) = """<template name="t" width="1920" height="1080">$body</template>"""

    @Test fun webPageLoadsItsUrlWithItsSettingsAndTouchRestartsTheItem() {
        host.play(template("""<webviews><webview id="1" url="${host.base}/page.html" x="0" y="0" width="800" height="600"
            zindex="1" desktopversion="true" zoom="800" zoomcontrol="false" showkeyboard="true"/></webviews>"""))
        val web = host.controls<AxWebView>().single()
        assertEquals("${host.base}/page.html", shadowOf(web).lastLoadedUrl)
        val s = web.settings
        assertTrue(s.javaScriptEnabled && s.domStorageEnabled && s.databaseEnabled && !s.displayZoomControls)
        assertEquals(WebSettings.LOAD_DEFAULT, s.cacheMode)
        assertTrue(web.isFocusable)
        // ItemFragment.play() registered the touch receiver: a touch restarts the item's time
        val cm = ContentManager.getInstance(host.activity)
        // itemRotationCounter is private; the test reads it to watch the item's elapsed time rise
        // and then fall back.
        val counter = ContentManager::class.java.getDeclaredField("itemRotationCounter").apply { isAccessible = true }
        // Waits until the counter passes 50 so that a reset below 50 is visible.
        assertTrue(ControlsHost.drive { (counter.get(cm) as Int) > 50 })
        // sendBroadcastSync delivers at once, so the counter can be checked on the next line
        // without driving the loop.
        LocalBroadcastManager.getInstance(host.activity).sendBroadcastSync(Intent(AxWebView.BELSANO_TOUCH))
        assertTrue((counter.get(cm) as Int) < 50)
    }

    @Test fun youtubeCuesTheVideoOfItsUrlOnceThePlayerIsReady() {
        // a template of YouTube videos alone is not valid to ContentManager.isTemplateValid: a label joins it
        host.play(template("""<youtubevideos><youtubevideo id="1" url="https://www.youtube.com/watch?v=abc123XYZ_0"
            x="0" y="0" width="800" height="450" zindex="1" volume="30"/></youtubevideos>
            <labels><label id="2" x="0" y="500" width="400" height="80" zindex="2" fontsize="20" value="Now"/></labels>"""))
        // the player view starts its iframe when Android reports the network
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Runs the main looper's queued tasks so the player view handles the broadcast.
        shadowOf(Looper.getMainLooper()).idle()
        // The YouTube player is the only WebView in the item fragment's view tree.
        val player = host.views(host.itemFragment()?.view).filterIsInstance<WebView>().single()
        shadowOf(player).lastLoadDataWithBaseURL.data.let { assertTrue(it, it.contains("\"controls\":0")) }
        // the iframe API answers through the page's bridge, as its JavaScript would
        (shadowOf(player).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge)
            .apply { sendYouTubeIFrameAPIReady() }.sendReady()
        val loaded = mutableListOf<String>()
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 200 steps: each step runs one queued task if there is one, or else advances the
        // clock 10 ms. Each new URL loaded into the player is recorded, and the loop ends once
        // playVideo is seen.
        for (i in 0 until 200) {
            if (!looper.isIdle) looper.runOneTask() else looper.idleFor(java.time.Duration.ofMillis(10))
            shadowOf(player).lastLoadedUrl?.takeIf { it != loaded.lastOrNull() }?.let { loaded += it }
            if ("javascript:playVideo()" in loaded) break
        }
        // The video id comes from the URL's v parameter and is cued at 0.0; then volume="30" gives
        // setVolume(30), and then play.
        assertEquals(listOf("javascript:cueVideo('abc123XYZ_0', 0.0)", "javascript:setVolume(30)", "javascript:playVideo()"), loaded)
    }

    @Test fun flashLoadsItsLocalFileWithPluginsAndFileAccess() {
        val app = RuntimeEnvironment.getApplication()
        // This is the media folder under the current storage root, where controls look up files by
        // media id.
        val dir = File(DefaultFileRepository.getInstance(app)
            .getFolderPathByName(AppStatePreferenceRepository.getInstance(app).storageRootPath, FolderName.MEDIA))
        val file = File(dir.apply { mkdirs() }, "77.swf").apply { writeBytes(ByteArray(16)) }
        // The MediaResource lets the control match mediaid 77 to the file 77.swf.
        host.play(template("""<flashobjects><flash id="1" mediaid="77" x="0" y="0" width="640" height="480" zindex="1"/></flashobjects>""")) {
            getMediaList().add(MediaResource().apply {
                MultimediaId = "77"; Extension = ".swf"; FullName = "77.swf"; Name = "77"; Type = "application/x-shockwave-flash"; Length = 16
            })
        }
        val flash = host.controls<AxFlashView>().single()
        assertEquals("file://${file.absolutePath}", shadowOf(flash).lastLoadedUrl)
        assertTrue(flash.settings.javaScriptEnabled && flash.settings.allowFileAccess)
    }

    @Test fun mediaSliderMovesPastImagesWhoseFilesAreGone() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(DefaultFileRepository.getInstance(app)
            .getFolderPathByName(AppStatePreferenceRepository.getInstance(app).storageRootPath, FolderName.MEDIA))
        // Two 16-byte files back the two one-second image slides.
        val files = listOf("81", "82").map { File(dir.apply { mkdirs() }, "$it.png").apply { writeBytes(ByteArray(16)) } }
        host.play(template("""<mediasliders><mediaslider id="1" x="0" y="0" width="640" height="480" zindex="1" stretch="fill"><medias>
            <media id="1" type="image" mediaid="81" duration="1"/><media id="2" type="image" mediaid="82" duration="1"/>
            </medias></mediaslider></mediasliders>""")) {
            for (id in listOf("81", "82")) getMediaList().add(MediaResource().apply {
                MultimediaId = id; Extension = ".png"; FullName = "$id.png"; Name = id; Type = "image/png"; Length = 16
            })
        }
        val slider = host.controls<AxMediaSliderView>().single()
        // The files are deleted after the slider is built, so the slider meets missing files only
        // when it moves on.
        files.forEach { it.delete() }   // gone from disk while the slider plays
        val position = AxMediaSliderView::class.java.getDeclaredField("currentPosition").apply { isAccessible = true }
        // currentPosition must go from 0 to 1 and then wrap back to 0, so the slider keeps
        // rotating through slides whose files are gone.
        assertTrue(ControlsHost.drive { position.get(slider) == 1 })
        assertTrue(ControlsHost.drive { position.get(slider) == 0 })
    }

    @Test fun streamPlaysItsUrlAndRestartsAfterAnError() {
        host.play(template("""<videostreams><videostream id="1" url="rtsp://127.0.0.1:8554/live" x="0" y="0" width="640"
            height="360" zindex="1" volume="1"/></videostreams>"""))
        val stream = host.controls<AxRtspView>().single()
        val video = shadowOf(stream)
        assertEquals("rtsp://127.0.0.1:8554/live", video.videoURIString)
        // ShadowVideoView records START once start() has been called on the view.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        stream.stopPlayback()
        assertFalse(video.currentVideoState == ShadowVideoView.START)
        // A MEDIA_ERROR_SERVER_DIED sent to the view's error listener must start the same stream
        // URL again.
        video.onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals("rtsp://127.0.0.1:8554/live", video.videoURIString)
    }
}
