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
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        host.server.putMedia("101", ".png", "image/png", png)
        host.server.setChannel(7, "Lobby", 600, """<template name="S3" width="1920" height="1080"><images>""" +
            """<image id="1" mediaid="101" width="1920" height="1080" x="0" y="0" zindex="1" stretch="fill"/></images></template>""")
        host.registeredPlayer { key -> host.s3.put("belsano-standin", "devices/$key/media/101.png", png) }

        assertTrue(host.drive(30_000) { host.views(host.itemFragment()?.view).filterIsInstance<ImageView>().any { (it.drawable as? BitmapDrawable)?.bitmap != null } })
        val get = host.s3.received().single { it.method == "GET" }
        assertEquals("devices/${host.deviceKey}/media/101.png", get.key)
        assertEquals("STANDIN" + host.deviceKey.uppercase(), get.accessKey)
    }

    @Test fun logAndScreenshotTasksUploadToReportsAndReportBack() {
        host.registeredPlayer()
        val log = host.server.queueTask(host.deviceKey, "Log", null)
        val shot = host.server.queueTask(host.deviceKey, "ScreenShot", """{"Scale":50,"Quality":50}""")

        assertTrue(host.drive(30_000) { host.server.received("UpdateTask").size >= 2 })
        val results = host.server.received("UpdateTask").associate { (it.body as Map<*, *>)["TaskId"] to (it.body as Map<*, *>)["TaskState"] }
        assertEquals(mapOf(log to 1L, shot to 1L), results)
        val reports = "devices/${host.deviceKey}/reports/"
        assertTrue(String(host.s3.get("belsano-standin", "$reports$log.log")).isNotEmpty())
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), host.s3.get("belsano-standin", "$reports$shot.jpg").copyOf(2))
    }
}
