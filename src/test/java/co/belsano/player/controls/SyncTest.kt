/*
 * Checks master/slave item sync over WebSockets between players started by ControlsHost. The tests
 * cover a master serving its current item on a local port, a slave following a bare
 * ServerSyncWebSocket, and the slave's drift rule when onSyncMessage is called directly. Each test
 * stores its sync settings in the default shared preferences before play. Every server a test
 * opens is added to servers so tearDown can stop it and free the port.
 */
package co.belsano.player.controls

import androidx.preference.PreferenceManager
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.content.ContentManager
import co.belsano.player.legacy.core.network.webSockets.ClientSyncWebSocket
import co.belsano.player.legacy.core.network.webSockets.ClientSyncWebSocketListener
import co.belsano.player.legacy.core.network.webSockets.ServerSyncWebSocket
import co.belsano.player.legacy.core.network.webSockets.SyncMessage
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(HostRunner::class)
class SyncTest {
    private val host = ControlsHost()
    /**
     * Binds port 0 to get a free port, then closes that socket at once so the player's sync server
     * can bind the same number.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val servers = mutableListOf<ServerSyncWebSocket>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @After fun tearDown() {
        // Stops the inner WebSocketServer of each ServerSyncWebSocket, reached by reflection,
        // waiting up to 1000 ms, before the host closes.
        servers.forEach { (field(it, "webSocketServer") as WebSocketServer).stop(1000) }
        host.close()
    }

    /**
     * getDeclaredField only finds fields declared on the object's own class, not inherited ones.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
    private fun label(text: String) = """<template name="t" width="1920" height="1080"><labels><label id="1" x="0" y="0"
        width="400" height="80" zindex="1" fontsize="20" fontcolor="#000000" value="$text"/></labels></template>"""
    /**
     * Null while no item fragment is shown.
     */
    private fun shown() = host.itemFragment()?.item?.ItemId

    @Test fun masterSendsItsItemToTheSlaveAndEchoesItsPings() {
        prefs.edit().putBoolean("pref_is_master", true).putString("pref_belsano_syncport", "$port").commit()
        // Two items of 2 s each, so the last message should carry 2000 ms for the item and 2 ×
        // 2000 = 4000 ms for the channel.
        host.play(label("One"), label("Two"), duration = 2, synced = true)
        // the sync check opens the master's server on its port
        assertTrue(ControlsHost.drive { runCatching { Socket("127.0.0.1", port).close() }.isSuccess })
        // The master's server is dug out of ContentManager's network manager so that tearDown
        // stops it too.
        servers += field(field(ContentManager.getInstance(host.activity), "networkManager")!!, "serverSyncWebSocket") as ServerSyncWebSocket
        // The list is thread-safe because the listener is called off the test thread while drive
        // reads it; delay stays at -1 until a delay is reported.
        val got = CopyOnWriteArrayList<SyncMessage>()
        var delay = -1L
        val slave = ClientSyncWebSocket("ws://127.0.0.1:$port")
        slave.setListener(object : ClientSyncWebSocketListener {
            override fun onSyncMessage(syncMessage: SyncMessage) { got += syncMessage }
            override fun onNetworkDelay(delayMillis: Long) { delay = delayMillis }
        })
        // actualIndex counts from 0 while ItemId counts from 1, so index 1 pairs with shown() == 2
        // below.
        assertTrue(ControlsHost.drive { got.any { it.actualIndex == 0 } && delay >= 0 })
        // the master rotates to its second item and says so
        assertTrue(ControlsHost.drive { got.lastOrNull()?.actualIndex == 1 && shown() == 2 })
        assertEquals(2000, got.last().duration)
        assertEquals(4000, got.last().totalChannelDuration)
    }

    @Test fun slaveJumpsToTheMastersItem() {
        val master = ServerSyncWebSocket(port).also { servers += it }
        prefs.edit().putString("pref_master_device", """{"synchronizationKey":"k","url":"ws://127.0.0.1:$port"}""").commit()
        host.play(label("One"), label("Two"), label("Three"), synced = true)
        // the master plays its third item, 4 s in
        assertTrue(ControlsHost.drive { master.sendSyncMessage(SyncMessage(2, 600_000, 4000, 1_800_000, 1_204_000)); shown() == 3 })
        assertEquals(3, ContentManager.getInstance(host.activity).actualItem.ItemId)
    }

    @Test fun slaveJumpsOnlyWhenItDriftsMoreThan150MsPastTheNetworkDelay() {
        host.play(label("One"), label("Two"), label("Three"), label("Four"), synced = true)
        val cm = ContentManager.getInstance(host.activity)
        // Rotation is stopped so the counter set below stays put during the calls.
        ContentManager::class.java.getDeclaredMethod("disableRotation").apply { isAccessible = true }.invoke(cm)
        // the slave stands 1200 s into its 2400 s channel
        ContentManager::class.java.getDeclaredField("channelRotationCounter").apply { isAccessible = true }.set(cm, 120_000)
        val internal = 1_200_000
        // In this helper the first SyncMessage argument is the item index, the fourth is the
        // sender's channel length and the fifth is its channel time.
        fun at(index: Int, time: Int, total: Int = 2_400_000) = cm.onSyncMessage(SyncMessage(index, 600_000, 0, total, time))
        // A drift of exactly 150 ms with no network delay causes no jump, so item 1 stays.
        at(2, internal + 150)
        assertEquals(1, cm.actualItem.ItemId)
        at(2, internal + 400, total = 500) // the sender's channel is too short for the gap
        assertEquals(1, cm.actualItem.ItemId)
        cm.onNetworkDelay(57) // counted as 50 ms
        // With 50 ms of delay, 101 ms of drift gives 101 + 50 = 151 ms, one past the 150 ms line,
        // so the slave jumps to index 2, ItemId 3.
        at(2, internal + 101)
        assertEquals(3, cm.actualItem.ItemId)
    }
}
