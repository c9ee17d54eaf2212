package co.belsano.player.controls

import android.widget.TextView
import belsano.standin.TicketStandIn
import co.belsano.player.HostRunner
import co.belsano.player.ui.legacy.controls.AxQueueViewer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration

@RunWith(HostRunner::class)
class QueueViewerTest {
    private val host = ControlsHost()
    private val tickets = TicketStandIn.start(0)
    @After fun tearDown() { tickets.stop(); host.close() }

    /**
     * Collects the text of every TextView anywhere under the viewer, through ControlsHost.views.
     */
    private fun texts(viewer: AxQueueViewer) = host.views(viewer).filterIsInstance<TextView>().map { it.text.toString() }

    @Test fun listsFilteredTicketsAndShowsTheCalledOne() {
        tickets.service("10", "Cashier"); tickets.service("20", "Loans")
        tickets.ticket("A1", "10", "3", null); tickets.ticket("B5", "20", "07", null)
        // B6's module "4" matches neither turns "A" nor modules "7", so it must be left out; B5's
        // "07" counts as module 7.
        tickets.ticket("B6", "20", "4", null); tickets.ticket("B7", "20", "", null) // B7 has no slot yet: filtered out, the rest still listed
        // displaytime is 4, so the called ticket stays shown about four seconds of looper time;
        // turns and modules set the filters checked at the end.
        host.play("""<template name="t" width="1920" height="1080"><queueviewers>
            <queueviewer id="1" x="0" y="0" width="800" height="600" zindex="1" url="ws://127.0.0.1:${tickets.port}/ws" url2=""
              displaytime="4" showturns="true" showmodules="true" showservices="true" showheaders="true" columnsorder="S,M,T"
              buffersize="3" soundmediaid="" turns="A" modules="7" fontsize="20" fontcolor="#000000"/></queueviewers></template>""")
        val viewer = host.controls<AxQueueViewer>().single()
        assertTrue(ControlsHost.drive { "get_services" in tickets.received() })
        tickets.ticket("A9", "10", "5", null) // the waiting list changes: the viewer asks for it again
        assertTrue(ControlsHost.drive { texts(viewer).containsAll(listOf("A1", "B5", "A9")) })
        // Calls A9 at module "2", which the viewer must show in place of the waiting list.
        tickets.call("A9", "2", "#00ff00")
        assertTrue(ControlsHost.drive { texts(viewer).containsAll(listOf("A9", "2")) && "A1" !in texts(viewer) })
        // after the display time the waiting list returns without the called ticket: turns "A" or module 7 ("07"), never B6
        assertTrue(ControlsHost.drive(step = Duration.ofSeconds(1)) { "A1" in texts(viewer) && "A9" !in texts(viewer) })
        val shown = texts(viewer)
        assertTrue(shown.toString(), "B5" in shown && "Loans" in shown && "B6" !in shown && "B7" !in shown)
        // A1 exactly once: returning to the list must not add a second copy of it.
        assertEquals(shown.toString(), 1, shown.count { it == "A1" })
    }
}
