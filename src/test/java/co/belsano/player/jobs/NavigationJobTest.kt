package co.belsano.player.jobs

import android.os.SystemClock
import android.view.MotionEvent
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.ui.legacy.controls.AxButton
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostRunner::class)
class NavigationJobTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    /** A quick horizontal fling across the screen, as a finger makes it. */
    private fun swipe(activity: PlayerActivity, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        fun ev(dt: Long, action: Int, x: Float) = MotionEvent.obtain(t, t + dt, action, x, 500f, 0).also { activity.dispatchTouchEvent(it); it.recycle() }
        ev(0, MotionEvent.ACTION_DOWN, fromX)
        for (i in 1..4) ev(i * 10L, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5)
        ev(50, MotionEvent.ACTION_UP, toX)
    }

    @Test fun swipesMoveForwardAndBack() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        server.putMedia("101", ".png", "image/png", StandInHost.png(0xFF0000))
        server.putMedia("102", ".png", "image/png", StandInHost.png(0x00FF00))
        server.setChannel(7, "Lobby", 600, StandInHost.WELCOME, StandInHost.NEWS, StandInHost.NEWS)
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })

        swipe(activity, 900f, 100f) // to the left: forward
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 2 })
        Thread.sleep(600) // swipes closer than 500 ms are dropped
        swipe(activity, 100f, 900f) // to the right: back
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 1 })
    }

    @Test fun buttonGotoShowsItsItem() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        server.putMedia("101", ".png", "image/png", StandInHost.png(0xFF0000))
        val menu = """<template name="Menu" width="1920" height="1080">
  <labels><label id="menu" value="Menu" x="0" y="300" width="800" height="100" fontsize="40" fontcolor="#000000" zindex="1"/></labels>
  <buttons><button id="toThird" action="goto" mediaid="101" x="0" y="0" width="400" height="200" zindex="2"/></buttons>
</template>"""
        fun item(xml: String, vararg interactions: Map<String, String>) =
            mutableMapOf<String, Any>("TemplateXml" to xml, "Duration" to 600L, "Interactions" to interactions.toList())
        server.setChannel(mutableMapOf<String, Any>("ChannelId" to 8L, "Items" to mutableListOf<Any>(
            item(menu, mapOf("Id" to "toThird", "Action" to "goto", "Param1" to "3")), item(StandInHost.NEWS), item(StandInHost.NEWS))))
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })

        StandInHost.controls(activity).filterIsInstance<AxButton>().single().performClick()
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 3 })
    }
}
