package co.belsano.player.jobs

import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.content.ContentManager
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostRunner::class)
class ContentRulesTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    @Test fun mediaWithOtherMd5IsRefused() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        val png = StandInHost.png(0xFF0000)
        server.putMedia("101", ".png", "image/png", png)
        server.damageFile("101.png", png.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        server.setChannel(7, "Lobby", 5, StandInHost.WELCOME.replace("mediaid=\"102\"", "mediaid=\"101\""))

        // Only the refusal is checked: each refusal starts another download pass while the refused one still runs, and
        // when the new pass has the whole file on disk before the old one ends, the old one validates the channel with
        // it (the app's own behaviour, left as it is), so what is shown afterwards depends on timing. For the same
        // reason a pass may find the file already deleted by another and report that first, so any MD5 refusal counts.
        val refusals = { server.received("PostNotification").map { it.body() as Map<*, *> }.filter { it["EventId"] == "DownloadError" } }
        assertTrue(StandInHost.drive { refusals().any { it["EventParams"].toString().contains("MD5 Error") } })
    }

    @Test fun itemWithoutValidControlIsLeftOut() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        val buttonsOnly = """<template name="Menu" width="1920" height="1080">
  <buttons><button id="b" action="home" x="0" y="0" width="100" height="100"/></buttons>
</template>"""
        server.setChannel(8, "Lobby", 5, buttonsOnly, StandInHost.NEWS)

        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 2 })
        assertEquals(listOf(2), ContentManager.getInstance(activity).validatedChannel.activeItems.map { it.ItemId })
    }
}
