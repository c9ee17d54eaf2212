package co.belsano.player.controls

import android.widget.TextView
import co.belsano.player.HostRunner
import co.belsano.player.ui.legacy.controls.AxQueueViewer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A ticket server: services, the waiting list and called tickets over one WebSocket. */
class TicketServer : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
    val asked = CopyOnWriteArrayList<String>()
    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
    override fun onError(conn: WebSocket?, ex: Exception) {}
    override fun onStart() {}
    override fun onMessage(conn: WebSocket, message: String) {
        val id = JSONObject(message).getString("id")
        when (id) {
            "get_services" -> conn.send("""{"id":"get_services","payload":{"1":{"id":"10","name":"Cashier"},"2":{"id":"20","name":"Loans"}}}""")
            "get_tickets" -> conn.send("""{"id":"get_tickets","payload":{"1":[
                {"identifier":"A1","slot":"3","color":"#ffffff","service":"10"},
                {"identifier":"B5","slot":"07","color":"#ffffff","service":"20"},
                {"identifier":"B6","slot":"4","color":"#ffffff","service":"20"}]}}""")
        }
        asked.add(id)
    }
    fun call(identifier: String, slot: String, service: String) =
        broadcast("""{"id":"call_ticket","payload":{"identifier":"$identifier","slot":"$slot","color":"#00ff00","service":"$service"}}""")
}

@RunWith(HostRunner::class)
class QueueViewerTest {
    private val host = ControlsHost()
    private val tickets = TicketServer().apply { isReuseAddr = true; start() }
    @After fun tearDown() { tickets.stop(1000); host.close() }

    private fun texts(viewer: AxQueueViewer) = host.views(viewer).filterIsInstance<TextView>().map { it.text.toString() }

    @Test fun listsFilteredTicketsAndShowsTheCalledOne() {
        ControlsHost.drive { tickets.port > 0 }
        host.play("""<template name="t" width="1920" height="1080"><queueviewers>
            <queueviewer id="1" x="0" y="0" width="800" height="600" zindex="1" url="ws://127.0.0.1:${tickets.port}/ws" url2=""
              displaytime="4" showturns="true" showmodules="true" showservices="true" showheaders="true" columnsorder="S,M,T"
              buffersize="3" soundmediaid="" turns="A" modules="7" fontsize="20" fontcolor="#000000"/></queueviewers></template>""")
        val viewer = host.controls<AxQueueViewer>().single()
        assertTrue(ControlsHost.drive { tickets.asked.contains("get_services") && tickets.asked.contains("get_tickets") })
        tickets.call("A9", "2", "10")
        assertTrue(ControlsHost.drive { "A9" in texts(viewer) })
        // after the display time the waiting list returns: turns "A" or module 7 ("07"), never B6
        assertTrue(ControlsHost.drive(step = Duration.ofSeconds(1)) { "A1" in texts(viewer) && "A9" !in texts(viewer) })
        val shown = texts(viewer)
        assertTrue(shown.toString(), "B5" in shown && "Loans" in shown && "B6" !in shown)
        assertEquals(shown.toString(), 1, shown.count { it == "A1" })
    }
}
