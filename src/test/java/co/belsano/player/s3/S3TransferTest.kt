package co.belsano.player.s3

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import co.belsano.player.HostRunner
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(HostRunner::class)
class S3TransferTest {
    private val host = S3Host()

    @After fun tearDown() = host.close()

    @Test fun channelMediaComeFromS3WithoutCdnAndPlay() {
        // Widths 8 and 9 make the two PNGs' bytes differ.
        val pngs = listOf(8, 9).map { w -> ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray() }
        // Index 0 and 1 give media IDs 100 and 101, each in a full-screen template.
        val templates = pngs.indices.map { i ->
            host.server.putMedia("10$i", ".png", "image/png", pngs[i])
            """<template name="S3" width="1920" height="1080"><images>""" +
                """<image id="1" mediaid="10$i" width="1920" height="1080" x="0" y="0" zindex="1" stretch="fill"/></images></template>"""
        }
        host.server.setChannel(7, "Lobby", 2, *templates.toTypedArray())
        // The objects live under the device key, known only at approval, so they are stored in the
        // callback, before the player's first Beat is awaited.
        host.registeredPlayer { key -> pngs.forEachIndexed { i, png -> host.s3.put("belsano-standin", "devices/$key/media/10$i.png", png) } }

        // both media arrive (each transfer's completion goes on to the next) and the items rotate through them
        val shownItems = HashSet<Int>()
        assertTrue(host.drive(30_000) {
            val fragment = host.itemFragment()?.takeIf { it.view != null }
            // An item counts once an ImageView in its fragment holds a bitmap; collecting ItemIds
            // means both items must have shown.
            if (host.views(fragment?.view).filterIsInstance<ImageView>().any { (it.drawable as? BitmapDrawable)?.bitmap != null }) shownItems += fragment!!.item.ItemId
            shownItems.size == 2
        })
        val gets = host.s3.received().filter { it.method == "GET" }
        // Sorted, since only which keys were fetched is checked, not their order.
        assertEquals(listOf("devices/${host.deviceKey}/media/100.png", "devices/${host.deviceKey}/media/101.png"), gets.map { it.key }.sorted())
        // The access key the player used is "STANDIN" plus the uppercased device key.
        assertEquals("STANDIN" + host.deviceKey.uppercase(), gets.first().accessKey)
        assertTrue(listOf("PostNotification", "PostNotifications").flatMap { host.server.received(it) }.none { "DownloadError" in it.body.toString() })
    }

    @Test fun logAndScreenshotTasksUploadToReportsAndReportBack() {
        host.registeredPlayer()
        val log = host.server.queueTask(host.deviceKey, "Log", null)
        val shot = host.server.queueTask(host.deviceKey, "ScreenShot", """{"Scale":50,"Quality":50}""")

        assertTrue(host.drive(30_000) { host.server.received("UpdateTask").size >= 2 })
        // Maps TaskId to TaskState; the parsed numbers are Longs, hence 1L below.
        val results = host.server.received("UpdateTask").associate { (it.body as Map<*, *>)["TaskId"] to (it.body as Map<*, *>)["TaskState"] }
        assertEquals(mapOf(log to 1L, shot to 1L), results)
        val reports = "devices/${host.deviceKey}/reports/"
        assertTrue(String(host.s3.get("belsano-standin", "$reports$log.log")).isNotEmpty())
        // FF D8 is the JPEG start-of-image marker.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), host.s3.get("belsano-standin", "$reports$shot.jpg").copyOf(2))
    }
}
