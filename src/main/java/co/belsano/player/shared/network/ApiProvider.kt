/*
 * Retrofit interface declaring three POST calls, each of which sends its argument as the request
 * body and emits one result. The paths come from the Endpoint companion constants because
 * annotation arguments must be compile-time constants. HttpHeadersInterceptor matches these same
 * path strings to pick each call's authentication.
 */
package co.belsano.player.shared.network

import co.belsano.player.model.network.ContentSession
import co.belsano.player.model.network.FirmwareUrl
import co.belsano.player.model.network.FirmwareUrlResponse
import co.belsano.player.model.network.UserSession

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiProvider {
    @POST(Endpoint.FIRMWARE_URL)
    fun firmwareUrl(@Body firmwareUrl: FirmwareUrl): Single<FirmwareUrlResponse>

    @POST(Endpoint.USER_SESSION)
    fun uploadUserSessions(@Body userSessions: List<UserSession>): Single<List<String>>

    @POST(Endpoint.CONTENT_SESSION)
    fun uploadContentSessions(@Body contentSessions: List<ContentSession>): Single<List<String>>
}
