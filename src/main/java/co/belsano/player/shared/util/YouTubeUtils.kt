/*
 * Strips a YouTube watch-page prefix from a link to leave the video ID, and returns any other
 * input unchanged.
 */
package co.belsano.player.shared.util

class YouTubeUtils {
    companion object {

        private const val BASE_SSL_URL = "https://www.youtube.com/watch?v="
        private const val BASE_URL = "http://www.youtube.com/watch?v="

        @JvmStatic
        fun validateVideoID(url: String): String {
            // A link ending in v=abc&t=5 yields abc&t=5; removePrefix strips only at the start, so
            // a link that merely contains the base comes back whole.
            if (url.contains(BASE_URL)) {
                return url.removePrefix(BASE_URL)
            } else if (url.contains(BASE_SSL_URL)) {
                return url.removePrefix(BASE_SSL_URL)
            }
            return url
        }
    }
}
