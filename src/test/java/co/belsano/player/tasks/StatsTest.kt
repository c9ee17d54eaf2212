package co.belsano.player.tasks

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.content.Intent
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.stats.StatsManager
import co.belsano.player.legacy.persistence.BelsanoDbHelper
import co.belsano.player.legacy.persistence.DaStats
import co.belsano.player.legacy.services.WatcherService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration

@RunWith(HostRunner::class)
class StatsTest {

    @Test
    fun contentPlaysAreUploadedSignedAndTheReturnedIdsDeleted() = Host().use { h ->
        h.registered()
        val watcher = Messenger(h.watcher.onBind(Intent(h.app, WatcherService::class.java)))
        repeat(3) { watcher.send(Message.obtain(null, WatcherService.REGISTER_CONTENT_STAT).apply {
            data = Bundle().apply { putInt("ChannelId", 7); putInt("ItemId", 1 + it % 2); putInt("Duration", 10) } }) }
        val stats = DaStats(BelsanoDbHelper(h.app))
        assertTrue(h.drive { stats.readContentStats(10).size == 2 })
        assertTrue(h.drive(step = Duration.ofMinutes(1)) { h.server.received("StatsContent").size == 2 && stats.readContentStats(10).isEmpty() })
        val plays = h.server.received("StatsContent").map { it.body() as Map<*, *> }.associate { it["ItemId"] to it["Hits"] }
        assertEquals(mapOf(1L to 2L, 2L to 1L), plays)
    }

    @Test
    fun onlyTheReturnedIdsAreDeleted() = Host().use { h ->
        val app = h.registered().app
        val manager = StatsManager(app)
        manager.registerContentStat(3, 1, 5)
        manager.registerContentStat(3, 2, 5)
        val stats = DaStats(BelsanoDbHelper(app))
        val rows = stats.readContentStats(10)
        // an answer without ids leaves the rows to the next timer pass instead of posting them again at once
        manager.onPostContentStats(null)
        assertFalse(h.drive(3) { h.server.received("StatsContent").isNotEmpty() })
        assertEquals(2, stats.readContentStats(10).size)
        manager.onPostContentStats(listOf(rows[0].Id))
        assertEquals(listOf(rows[1].Id), stats.readContentStats(10).map { it.Id })
        manager.onPostContentStats(null)
        assertEquals(1, stats.readContentStats(10).size)
        manager.dispose()
    }
}
