/*
 * Holds fixed header values that HttpHeadersInterceptor puts on every request.
 */
package co.belsano.player.shared.network

object HeaderValue {
    const val JSON = "application/json"
    const val ANDROID = "Android"
}
