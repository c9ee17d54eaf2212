/*
 * Passes each request through unchanged and returns the response as is. It logs a warning when a
 * request that carried a "No-Authentication" header gets a 401.
 */
package co.belsano.player.shared.network

import okhttp3.Interceptor
import okhttp3.Response

import org.apache.log4j.Logger

class HttpUnauthorizedInterceptor : Interceptor {
    private val logger = Logger.getLogger(HttpUnauthorizedInterceptor::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)

        // Only the header's presence is checked, not its value.
        val hasNoAuthenticationHeader = originalRequest.header("No-Authentication") != null

        if (hasNoAuthenticationHeader) {
            val path = originalRequest.url.encodedPath
            if (response.code == 401) {
                logger.warn("$path returned 401, logout follows")
            }
        }

        return response
    }
}
