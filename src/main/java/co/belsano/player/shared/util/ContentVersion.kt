/*
 * Parses a dotted version string into a channel id and channel version, both defaulting to 0, and
 * prints them back in the same dotted form.
 */
package co.belsano.player.shared.util

class ContentVersion(versionString: String?) {
    var channelId: Int = 0
    var channelVersion: Int = 0

    init {
        if (versionString != null) {
            val parts = versionString.split('.')
            // One part sets only the id, so "7" prints as 7.0; three or more parts, or any
            // non-integer part, leave both at 0.
            if (parts.size == 1) {
                parts.getOrNull(0)?.toIntOrNull()?.let {
                    channelId = it
                }
            } else if (parts.size == 2) {
                val cId = parts.getOrNull(0)?.toIntOrNull()
                val cV = parts.getOrNull(1)?.toIntOrNull()
                if (cId != null && cV != null) {
                    channelId = cId
                    channelVersion = cV
                }
            }
        }
    }

    override fun toString(): String {
        return "$channelId.$channelVersion"
    }
}
