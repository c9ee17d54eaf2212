package co.belsano.player.tasks

import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class QueueMessagesTest {

    @Test
    fun queueMessagesDriveThePlayerAndAreDeleted() = Host().use { h ->
        h.registered()
        val prefs = BelsanoPreferences(h.app)
        val port = h.server.port
        h.server.queueMessage(null, "UpdateSettings", "{\"SettingsVersion\":\"77\",\"Settings\":{\"Name\":\"Lobby\",\"StorageLocation\":\"0\"," +
            "\"WebServerProtocol\":\"http\",\"WebServerUrl\":\"127.0.0.1\",\"WebServerPort\":\"$port\"}}")
        assertTrue(h.drive(40) { h.server.received("DeleteMessage").size == 1 })
        assertEquals("77", prefs.settingsVersion)
        assertEquals("Lobby", prefs.deviceName)
        // Counting the beats so far means only the Beats sent after UpdateContent are checked.
        val beats = h.server.received("Beat").size
        h.server.queueMessage(null, "UpdateContent", "{\"ContentVersion\":\"9.4\"}")
        assertTrue(h.drive(40) { h.server.received("DeleteMessage").size == 2 })
        @Suppress("UNCHECKED_CAST")
        assertTrue(h.drive { h.server.received("Beat").drop(beats).any { (it.body() as Map<String, Any?>)["ContentVersion"] == "0.0" } })
    }

    @Test
    fun aTaskMessageWithUnknownFieldsStillRuns() = Host().use { h ->
        h.registered()
        // Sound is a field the task does not define, yet the task is still expected to run and
        // report 1.
        val id = h.server.queueTaskMessage(null, "FindDevice", "{\"Duration\":2,\"Sound\":true}")
        assertTrue(h.drive(40) { h.taskState(id) != null && h.server.received("DeleteMessage").isNotEmpty() })
        assertEquals(1L, h.taskState(id))
    }
}
