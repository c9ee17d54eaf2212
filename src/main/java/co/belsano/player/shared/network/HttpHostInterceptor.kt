/*
 * Redirects every request to the scheme, host and port currently held in device settings, keeping
 * the original path and query. The settings are read on each call, so a change applies to the next
 * request.
 */
package co.belsano.player.shared.network

import co.belsano.player.shared.data.preferences.DeviceSettingsRepository

import okhttp3.Interceptor
import okhttp3.Response

class HttpHostInterceptor(
    private val deviceSettingsRepository: DeviceSettingsRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // OkHttp's HttpUrl.Builder throws IllegalArgumentException if the scheme is neither http
        // nor https.
        val url = originalRequest.url.newBuilder()
            .scheme(deviceSettingsRepository.getScheme())
            .host(deviceSettingsRepository.getHost())
            .port(deviceSettingsRepository.getPort())
            .build()

        return chain.proceed(
            originalRequest.newBuilder()
                .url(url)
                .build()
        )
    }
}
