/*
 * Checks how the player posts events. While a network is up, AppStart goes out as a
 * PostNotification. With no active network, authentication is lost and an InternetDown event is
 * kept unsynced in DaNotification. Once the network returns, that event goes out in a
 * PostNotifications batch. Stored events leave in batches of at most ten at first, and old sent
 * events are deleted.
 */
package co.belsano.player.tasks

import android.content.Context
import android.net.ConnectivityManager
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.network.NetworkManager
import co.belsano.player.legacy.persistence.BelsanoDbHelper
import co.belsano.player.legacy.persistence.BelsanoNotification
import co.belsano.player.legacy.persistence.DaNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(HostRunner::class)
class NotificationsTest {

    @Suppress("UNCHECKED_CAST")
    private fun Host.posted(kind: String) = server.received(kind).map { it.body() }

    @Test
    fun eventsArePostedOnlineAndKeptOfflineUntilTheNextAuthentication() = Host().use { h ->
        h.registered()
        assertTrue(h.drive { h.posted("PostNotification").any { (it as Map<*, *>)["EventId"] == "AppStart" } })
        val connectivity = shadowOf(h.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The live network info is kept so that it can be restored after the offline period.
        val online = (h.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val store = DaNotification(BelsanoDbHelper(h.app))
        val manager = NetworkManager.getInstance(h.app)
        // The larger step lets the player notice it is offline and store InternetDown.
        assertTrue(h.drive(step = Duration.ofSeconds(2)) { !manager.isAuthenticated && store.unSyncNotifications.any { it.eventId == "InternetDown" } })
        val down = store.unSyncNotifications.single { it.eventId == "InternetDown" }.notificationId
        connectivity.setActiveNetworkInfo(online)
        assertTrue(h.drive { h.posted("PostNotifications").flatMap { it as List<*> }.any { (it as Map<*, *>)["NotificationId"] == down } })
        assertTrue(h.drive { store.unSyncNotifications.isEmpty() })
    }

    @Test
    fun storedEventsGoOutInBatchesOfTenAndOldSentOnesAreDeleted() = Host().use { h ->
        val store = DaNotification(BelsanoDbHelper(h.app))
        val now = System.currentTimeMillis()
        // Twelve events with 0 in fourth place are expected to be unsynced, while the two below
        // with 1 count as already sent.
        repeat(12) { store.insertNotification(BelsanoNotification("n$it", "Event$it", null, 0, now, "")) }
        store.insertNotification(BelsanoNotification("old", "Old", null, 1, now - Duration.ofDays(20).toMillis(), ""))
        store.insertNotification(BelsanoNotification("recent", "Recent", null, 1, now - Duration.ofDays(3).toMillis(), ""))
        h.registered()
        assertTrue(h.drive { store.unSyncNotifications.isEmpty() })
        val batches = h.posted("PostNotifications").map { batch -> (batch as List<*>).map { (it as Map<*, *>)["NotificationId"] } }
        // Twelve pending events need a first batch of ten and at least one more.
        assertEquals(10, batches[0].size)
        assertTrue(batches.toString(), batches.size > 1 && batches.flatten().containsAll((0 until 12).map { "n$it" }))
        val kept = store.allNotifications.map { it.notificationId }
        // The sent event from 20 days ago is deleted, while the one from 3 days ago and the newly
        // sent ones are kept.
        assertTrue(kept.toString(), "recent" in kept && "old" !in kept && (0 until 12).all { "n$it" in kept })
    }
}
