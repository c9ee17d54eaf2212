/*
 * Rebuilds the headers of every outgoing request: three fixed ones on all requests, plus an
 * Authorization header chosen by matching the URL path against Endpoint. BEARER endpoints get the
 * stored token. BELSANO endpoints get a signature built from the stored access and secret keys and
 * the endpoint's action. When the path matches no endpoint or a needed value is null, the request
 * goes out without Authorization.
 */
package co.belsano.player.shared.network

import co.belsano.player.shared.data.preferences.AppStateRepository

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HttpHeadersInterceptor(
    private val appStateRepository: AppStateRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val headers = createHeaders(request.url, appStateRepository)

        // Request.Builder.headers replaces the whole header set, so any header already on the
        // request is dropped and only these remain.
        return chain.proceed(
            request.newBuilder()
                .headers(headers)
                .build()
        )
    }

    fun createHeaders(url: HttpUrl, appStateRepository: AppStateRepository): Headers {
        val headers = mutableMapOf(
            Pair("Accept", HeaderValue.JSON),
            Pair("Content-Type", HeaderValue.JSON),
            Pair("User-Agent", HeaderValue.ANDROID)
        )

        // Example: a path ending in Devices/Stats/Content maps to CONTENT_SESSION_2, so the
        // BELSANO branch signs with action PostContentStats.
        Endpoint.get(url.encodedPath)?.run {
            when (authentication) {
                Authentication.BEARER -> {
                    val token = appStateRepository.token
                    if (token != null) {
                        val bearerToken = HttpHeaderSigner.bearer(token)
                        headers["Authorization"] = bearerToken
                    }
                }

                Authentication.BELSANO -> {
                    val accessKey = appStateRepository.accessKey
                    // Both keys must be present; if either is null, no Authorization header is
                    // added.
                    if (accessKey != null) {
                        val secretKey = appStateRepository.secretKey
                        if (secretKey != null) {
                            val belsanoToken =
                                HttpHeaderSigner.belsano(accessKey, secretKey, this.action)
                            headers["Authorization"] = belsanoToken
                        }
                    }
                }
            }
        }

        return headers.toHeaders()
    }
}
