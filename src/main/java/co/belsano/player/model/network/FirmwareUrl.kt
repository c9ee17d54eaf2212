/*
 * Pairs a firmware code with its platform, read from the JSON keys Code and Platform.
 */
package co.belsano.player.model.network

import com.squareup.moshi.Json

data class FirmwareUrl(
    @Json(name = "Code") val code: String,
    @Json(name = "Platform") val platform: String
)
