/*
 * Maps a JSON playback-session record to Kotlin properties, renaming Date to startTime, Duration
 * to playbackTime and Hits to playbackCount.
 */
package co.belsano.player.model.network

import com.squareup.moshi.Json

data class ContentSession(
    @Json(name = "Id") val id: String,
    @Json(name = "Date") val startTime: String,
    @Json(name = "ChannelId") val channelId: Int,
    @Json(name = "ItemId") val itemId: Int,
    @Json(name = "Duration") val playbackTime: Int,
    @Json(name = "Hits") val playbackCount: Int
)
