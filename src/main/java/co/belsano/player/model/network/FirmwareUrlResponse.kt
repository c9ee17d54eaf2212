/*
 * Describes one firmware release parsed from JSON by a Moshi-generated adapter: platform, code,
 * name, description, MD5 checksum, length, release date and download URL. Unlike FirmwareUrl, Code
 * is read here as an Int.
 */
package co.belsano.player.model.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareUrlResponse(
    @field:Json(name = "Platform") val platform: String,
    @field:Json(name = "Code") val code: Int,
    @field:Json(name = "Name") val mameApp: String,
    @field:Json(name = "Description") val description: String,
    @field:Json(name = "Md5") val md5: String,
    @field:Json(name = "Length") val length: Int,
    @field:Json(name = "ReleaseDate") val releaseDate: String,
    @field:Json(name = "DownloadUrl") val downloadUrl: String
)
