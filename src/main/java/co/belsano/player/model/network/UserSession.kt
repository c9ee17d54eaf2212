/*
 * Holds one usage session record. Each @Json annotation binds a capitalized JSON key to a
 * differently named property, for example "StandardInteractions" to outInteractions, so renaming a
 * property leaves the JSON format unchanged.
 */
package co.belsano.player.model.network

import com.squareup.moshi.Json

data class UserSession(
    @Json(name = "Id") val id: String,
    @Json(name = "Date") val startTime: String,
    @Json(name = "Duration") val sessionDuration: Int,
    @Json(name = "MovementDuration") val motionDuration: Int,
    @Json(name = "MovementInteractions") val hasMotionInteraction: Int,
    @Json(name = "StandardInteractions") val outInteractions: Int,
    @Json(name = "BelsanoInteractions") val inInteractions: Int,
    @Json(name = "HardwareInteractions") val hardwareInteractions: Int
)
