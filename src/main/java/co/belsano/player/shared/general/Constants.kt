/*
 * Derives the API base URL once, when Constants.Api is first accessed, from a build flavor parsed
 * from a fixed name. Protocol, domain and port are each picked per flavor with an exhaustive when,
 * so a new BuildFlavor value won't compile until every when covers it. If the name matched no
 * flavor, fromString would throw and initialization would fail.
 */
package co.belsano.player.shared.general

object Constants {
    private val BUILD_FLAVOR = BuildFlavor.fromString("production")

    object Api {
        enum class Protocol(val value: String) {
            SECURE("https"),
            UNSECURE("http")
        }

        const val TIMEOUT = 60L
        val PROTOCOL: Protocol
        val DOMAIN: String
        val PORT: Int
        val BASE_URL: String

        init {
            PROTOCOL = when (BUILD_FLAVOR) {
                BuildFlavor.DEVELOP -> Protocol.SECURE
                BuildFlavor.PRODUCTION -> Protocol.SECURE
            }

            DOMAIN = when (BUILD_FLAVOR) {
                BuildFlavor.DEVELOP -> "apilab.vendor.example"
                BuildFlavor.PRODUCTION -> "api.vendor.example"
            }

            PORT = when (BUILD_FLAVOR) {
                BuildFlavor.DEVELOP -> 443
                BuildFlavor.PRODUCTION -> 443
            }

            val portInUrl =
                if ((Protocol.SECURE == PROTOCOL && 443 == PORT) ||
                    (Protocol.UNSECURE == PROTOCOL && 80 == PORT)
                ) {
                    ""
                } else {
                    ":$PORT"
                }

            BASE_URL = "${PROTOCOL.value}://$DOMAIN$portInUrl"
        }
    }
}
