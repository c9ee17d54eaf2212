/*
 * Checks that a twitter control reads an account's timeline from a local TwitterStandIn holding
 * one account and three tweets. twitter4j is pointed at that server through a system property
 * before play. The test checks both the tweets the control shows and the timeline request the
 * server received.
 */
package co.belsano.player.controls

import belsano.standin.TwitterStandIn
import co.belsano.player.HostRunner
import co.belsano.player.model.legacy.xml.Tweet
import co.belsano.player.ui.legacy.controls.AxTwitterView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class TwitterTest {
    private val host = ControlsHost()
    /**
     * Port 0 lets the server pick a free port, which is read back through twitter.port.
     */
    private val twitter = TwitterStandIn.start(0)
    /**
     * The base URL property is cleared so later tests in the same JVM do not inherit it.
     */
    @After fun tearDown() { System.clearProperty("twitter4j.restBaseURL"); twitter.stop(); host.close() }

    @Test fun showsTheTimelineFromTheConfiguredApi() {
        val id = twitter.account("belsano", "Belsano")
        for (text in listOf("Tweet 1", "Tweet 2", "Tweet 3")) twitter.tweet("belsano", text)
        // twitter4j's own configuration: its system properties
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:${twitter.port}/1.1/")
        host.play("""<template name="t" width="1920" height="1080"><twitters>
            <twitter id="5" x="0" y="0" width="600" height="400" zindex="1" rotationperiod="3" updateperiod="60"
              rotationdirection="desc" tweets="2" apikey="k" apisecretkey="s" accesstoken="t" accesstokensecret="ts"
              account="@belsano" fontsize="20" fontcolor="#000000"/></twitters></template>""")
        // tweets="2" caps the adapter at two entries and is also sent as count=2.
        assertTrue(ControlsHost.drive { host.controls<AxTwitterView>().singleOrNull()?.adapter?.count == 2 })
        val first = host.controls<AxTwitterView>().single().adapter.getItem(0) as Tweet
        // With rotationdirection="desc" the newest tweet, "Tweet 3", comes first.
        assertEquals("Belsano: Tweet 3", "${first.username}: ${first.message}")
        val timeline = twitter.received().first { "user_timeline" in it }
        assertTrue(timeline, "user_id=$id" in timeline && "count=2" in timeline)
    }
}
