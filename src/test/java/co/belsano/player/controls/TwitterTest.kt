package co.belsano.player.controls

import co.belsano.player.HostRunner
import co.belsano.player.model.legacy.xml.Tweet
import co.belsano.player.ui.legacy.controls.AxTwitterView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(HostRunner::class)
class TwitterTest {
    private val host = ControlsHost()
    @After fun tearDown() { System.clearProperty("twitter4j.restBaseURL"); host.close() }

    @Test fun showsTheTimelineFromTheConfiguredApi() {
        val user = { """{"id":42,"screen_name":"belsano","name":"Belsano","profile_image_url":"${host.base}/avatar.png",
            "created_at":"Wed Aug 27 13:08:45 +0000 2008"""" }
        var timelineQuery = ""
        host.serve("/1.1/users/lookup.json", "application/json") {
            "[${user()},\"status\":{\"id\":9,\"text\":\"last\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"}}]".toByteArray()
        }
        host.http.createContext("/1.1/statuses/user_timeline.json") { ex ->
            timelineQuery = ex.requestURI.query
            val body = (1..2).joinToString(",", "[", "]") {
                """{"id":$it,"text":"Tweet $it","created_at":"Wed Aug 27 13:08:45 +0000 2008","user":${user()}}}"""
            }.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        host.serve("/avatar.png", "image/png") {
            ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        }
        // twitter4j's own configuration: its system properties
        System.setProperty("twitter4j.restBaseURL", "${host.base}/1.1/")
        host.play("""<template name="t" width="1920" height="1080"><twitters>
            <twitter id="5" x="0" y="0" width="600" height="400" zindex="1" rotationperiod="3" updateperiod="60"
              rotationdirection="desc" tweets="2" apikey="k" apisecretkey="s" accesstoken="t" accesstokensecret="ts"
              account="@belsano" fontsize="20" fontcolor="#000000"/></twitters></template>""")
        assertTrue(ControlsHost.drive { host.controls<AxTwitterView>().singleOrNull()?.adapter?.count == 2 })
        val view = host.controls<AxTwitterView>().single()
        assertEquals("Tweet 1", (view.adapter.getItem(0) as Tweet).message)
        assertTrue(timelineQuery, timelineQuery.contains("user_id=42") && timelineQuery.contains("count=2"))
    }
}
