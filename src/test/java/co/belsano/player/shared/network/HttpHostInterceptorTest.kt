package co.belsano.player.shared.network

import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.shared.general.Constants
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class HttpHostInterceptorTest {

    @Test
    fun sendsEveryRequestToTheConfiguredServerKeepingPathAndQuery() {
        val server = ManagementServer.start(0)
        try {
            val settings = DeviceSettingsPreferenceRepository(RuntimeEnvironment.getApplication())
            settings.setScheme("http")
            settings.setHost("127.0.0.1")
            settings.setPort(server.port)
            val client = OkHttpClient.Builder().addInterceptor(HttpHostInterceptor(settings)).build()

            val request = Request.Builder().url(Constants.Api.BASE_URL + "/Utilities/Time?zone=UTC").build()
            client.newCall(request).execute().use { assertEquals(200, it.code) }

            assertEquals(mapOf("zone" to "UTC"), server.received("Time").single().body())
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop()
        }
    }
}
