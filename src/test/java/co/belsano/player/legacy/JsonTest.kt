/*
 * Exercises the project's Json wrapper both ways: writing params in strict JSON mode with the
 * server's capitalized names, and reading task params with unknown fields skipped and numbers
 * accepted into string fields.
 */
package co.belsano.player.legacy

import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.network.ws.ForceDownloadParams
import co.belsano.player.legacy.core.network.ws.GoToParams
import co.belsano.player.legacy.core.network.ws.UpgradeDownloadingParams
import co.belsano.player.legacy.core.utilities.json.Json
import co.belsano.player.legacy.core.utilities.json.OutputType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class JsonTest {

    @Test
    fun writesNotificationParamsAsStrictJsonWithTheServersNames() {
        val params = UpgradeDownloadingParams().apply { date = "2025-01-15 10:00:00"; firmwareVersion = "android|42" }
        val json = Json()
        json.setOutputType(OutputType.json) // as NetworkManager writes EventParams

        val text = json.toJson(params)

        // The output is the assertion message, so a failure shows the whole text.
        assertTrue(text, text.contains("\"Date\":\"2025-01-15 10:00:00\"") && text.contains("\"FirmwareVersion\":\"android|42\""))
        // No "class" anywhere: no type tag is written alongside the fields.
        assertFalse(text, text.contains("class"))
        // NotificationManager reads it back with Gson to name the event.
        assertEquals("android|42", Gson().fromJson(text, UpgradeDownloadingParams::class.java).firmwareVersion)
    }

    @Test
    fun readsTaskParamsSkippingFieldsItDoesNotKnow() {
        val json = Json() // as NetworkManager.verifyAdminTasks reads task params
        json.setIgnoreUnknownFields(true)
        json.setOutputType(OutputType.minimal)

        // GoToParams has nothing for "Reason"; with unknown fields ignored it is skipped instead
        // of failing the read.
        assertEquals(2, json.fromJson(GoToParams::class.java, """{"itemId":2,"Reason":"campaign"}""").itemId)
        // channelId arrives as the number 7 and is read into a string field as "7"; "Priority" is
        // skipped.
        val force = json.fromJson(ForceDownloadParams::class.java, """{"channelId":7,"itemId":"3","Priority":1}""")
        assertEquals("7", force.channelId)
        assertEquals("3", force.itemId)
    }
}
