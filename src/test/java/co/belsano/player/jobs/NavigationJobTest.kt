/*
 * Drives touch and button navigation in a PlayerActivity registered with a ManagementServer. It
 * covers swipes between items, a goto button, the menu of an interactive channel, and the home,
 * back, open-URL and launch-app actions. Each channel gives its items 600 s, so timed rotation
 * does not move items during a test, and ItemId n is the channel's nth item. Buttons are found by
 * the Id of their SerializableButton, so the action tests address them by the id set in the
 * template XML.
 */
package co.belsano.player.jobs

import android.os.SystemClock
import android.view.MotionEvent
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.model.legacy.xml.SerializableButton
import co.belsano.player.ui.legacy.controls.AxButton
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals

@RunWith(HostRunner::class)
class NavigationJobTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    /** A quick horizontal fling across the screen, as a finger makes it. */
    private fun swipe(activity: PlayerActivity, fromX: Float, toX: Float) {
        // The down time and all event times share this base, so the gesture spans 50 ms.
        val t = SystemClock.uptimeMillis()
        // Each event is dispatched to the activity at once and then recycled.
        fun ev(dt: Long, action: Int, x: Float) = MotionEvent.obtain(t, t + dt, action, x, 500f, 0).also { activity.dispatchTouchEvent(it); it.recycle() }
        ev(0, MotionEvent.ACTION_DOWN, fromX)
        // Four moves at 10 ms steps, each a fifth further along: from 900 to 100 they land at 740,
        // 580, 420 and 260 before the up at 100.
        for (i in 1..4) ev(i * 10L, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5)
        ev(50, MotionEvent.ACTION_UP, toX)
    }

    @Test fun swipesMoveForwardAndBack() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        server.putMedia("101", ".png", "image/png", StandInHost.png(0xFF0000))
        server.putMedia("102", ".png", "image/png", StandInHost.png(0x00FF00))
        // Items 1 to 3, each 600 s long.
        server.setChannel(7, "Lobby", 600, StandInHost.WELCOME, StandInHost.NEWS, StandInHost.NEWS)
        // The 30 s wait allows for registration and the first download.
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
        // Each item's Interactions tie a button Id to an action and its Param1, here the ItemId to
        // go to.
        fun item(xml: String, vararg interactions: Map<String, String>) =
            mutableMapOf<String, Any>("TemplateXml" to xml, "Duration" to 600L, "Interactions" to interactions.toList())
        server.setChannel(mutableMapOf<String, Any>("ChannelId" to 8L, "Items" to mutableListOf<Any>(
            item(menu, mapOf("Id" to "toThird", "Action" to "goto", "Param1" to "3")), item(StandInHost.NEWS), item(StandInHost.NEWS))))
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })

        // The menu template has one button, which links through toThird to item 3.
        StandInHost.controls(activity).filterIsInstance<AxButton>().single().performClick()
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 3 })
    }

    /**
     * This is the interactive channel's menu, with home at x 1200 and back at x 1600, both right
     * of the items' own buttons.
     */
    private val menu = """<template name="Menu" width="1920" height="1080">
  <labels><label id="menu" value="Menu" x="1200" y="300" width="600" height="100" fontsize="40" fontcolor="#000000" zindex="1"/></labels>
  <buttons><button id="home" action="home" x="1200" y="0" width="300" height="200" zindex="2"/><button id="back" action="back" x="1600" y="0" width="300" height="200" zindex="2"/></buttons>
</template>"""

    private fun button(id: String, action: String, x: Int) =
        """<button id="$id" action="$action" x="$x" y="0" width="300" height="200" zindex="2"/>"""

    /**
     * Buttons are laid out left to right at x = i × 300, so three buttons sit at 0, 300 and 600;
     * with no buttons the buttons element is empty.
     */
    private fun item(vararg buttons: Pair<String, String>) = mutableMapOf<String, Any>(
        "TemplateXml" to """<template name="T" width="1920" height="1080"><labels><label id="l" value="L" x="0" y="300" width="800" height="100" fontsize="40" fontcolor="#000000" zindex="1"/></labels>
  <buttons>${buttons.mapIndexed { i, (id, action) -> button(id, action, i * 300) }.joinToString("")}</buttons></template>""",
        "Duration" to 600L)

    /** An interactive channel of these items, with the home/back menu. */
    private fun interactiveChannel(vararg items: MutableMap<String, Any>) = server.setChannel(mutableMapOf<String, Any>(
        "ChannelId" to 9L, "Interactive" to true, "MenuTemplate" to mutableMapOf<String, Any>("TemplateXml" to menu, "Name" to "Menu", "Width" to 1920L, "Height" to 1080L, "TemplateId" to 99L),
        "Items" to items.toMutableList<Any>()))

    /**
     * Keyed by the private serializableButton's Id; associateBy keeps the last view if two views
     * share an id.
     */
    private fun buttons(activity: PlayerActivity) = StandInHost.controls(activity).filterIsInstance<AxButton>().associateBy {
        (AxButton::class.java.getDeclaredField("serializableButton").apply { isAccessible = true }.get(it) as SerializableButton).Id }

    private fun buttonIds(activity: PlayerActivity) = buttons(activity).keys

    /**
     * getValue throws NoSuchElementException when no shown button has that id.
     */
    private fun press(activity: PlayerActivity, id: String) = buttons(activity).getValue(id).performClick()

    @Test fun tapShowsTheMenuOfAnInteractiveChannel() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        interactiveChannel(item(), item())
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })
        // The items have no buttons, and the menu is not shown yet.
        assertTrue(buttonIds(activity).isEmpty())

        val t = SystemClock.uptimeMillis()
        for ((dt, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP))
            // A down and an up at the same point 50 ms apart, with no move in between, make a tap
            // rather than a swipe.
            MotionEvent.obtain(t, t + dt, action, 500f, 500f, 0).also { activity.dispatchTouchEvent(it); it.recycle() }
        assertTrue(StandInHost.drive { buttonIds(activity).containsAll(listOf("home", "back")) })
    }

    @Test fun buttonActionsGoHomeBackAndOpenUrlsAndApps() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        val first = item("next" to "goto", "web" to "openurl", "app" to "launchapp")
        // Trace: next on item 1 goes to 2 and next on item 2 goes to 3. Back then returns to 2,
        // and home returns to 1, where web and app are shown again.
        first["Interactions"] = listOf(mapOf("Id" to "next", "Action" to "goto", "Param1" to "2"),
            mapOf("Id" to "web", "Action" to "openurl", "Param1" to "https://example.org/menu"),
            mapOf("Id" to "app", "Action" to "launchapp", "Param1" to "org.example.kiosk"))
        val second = item("next" to "goto").also { it["Interactions"] = listOf(mapOf("Id" to "next", "Action" to "goto", "Param1" to "3")) }
        interactiveChannel(first, second, item())
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })
        press(activity, "next")
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 2 })
        press(activity, "next")
        // On item 3 the wait also requires the menu's back button to be on screen before it is
        // pressed.
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 3 && "back" in buttonIds(activity) })

        press(activity, "back")
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 2 && "home" in buttonIds(activity) })
        press(activity, "home")
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 1 && "web" in buttonIds(activity) })

        // Another app, installed with a launcher activity.
        val kiosk = ComponentName("org.example.kiosk", "org.example.kiosk.Main")
        // Registers the component with a MAIN/LAUNCHER filter so the package resolves to a
        // launchable activity.
        shadowOf(activity.packageManager).addActivityIfNotPresent(kiosk)
        shadowOf(activity.packageManager).addIntentFilterForActivity(kiosk,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Empties the started-activity queue so nextStartedActivity returns only what the presses
        // start.
        shadowOf(activity).clearNextStartedActivities()
        press(activity, "web")
        // openurl must start a VIEW intent for its Param1 URL.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://example.org/menu", web.dataString)
        press(activity, "app")
        assertEquals(kiosk, shadowOf(activity).nextStartedActivity.component)
    }
}
