/*
 * Maps request paths to the authentication scheme and the signing action each one needs. The
 * companion string constants repeat the paths for use in ApiProvider annotations.
 */
package co.belsano.player.shared.network

@Suppress("unused")
enum class Endpoint(val path: String, val authentication: Authentication, val action: String = "") {
    USER_SESSION_2("Devices/Stats/Sessions", Authentication.BELSANO, "PostSessionStats"),
    CONTENT_SESSION_2("Devices/Stats/Content", Authentication.BELSANO, "PostContentStats"),
    FIRMWARE_URL_2("Devices/GetFirmwareUrl", Authentication.BEARER),;

    companion object {
        const val FIRMWARE_URL = "Devices/GetFirmwareUrl"
        const val USER_SESSION = "Devices/Stats/Sessions"
        const val CONTENT_SESSION = "Devices/Stats/Content"

        /**
         * Returns the first entry, in declaration order, whose path ends the encoded path, or null
         * if none does. For example, "/x/Devices/GetFirmwareUrl" gives FIRMWARE_URL_2.
         */
        fun get(encodedPath: String): Endpoint? {
            return values().find { encodedPath.endsWith(it.path) }
        }
    }
}
