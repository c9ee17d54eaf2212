/*
 * Dagger bindings that assemble the app's HTTP stack as singletons: three custom interceptors and
 * a logging interceptor go into one OkHttpClient, which Retrofit pairs with a Moshi converter and
 * an RxJava2 call adapter to create the ApiProvider service. Creating ApiProvider also hands it to
 * the shared ApiProviderWrapper, so the wrapper is filled as a side effect of that binding being
 * resolved.
 */
package co.belsano.player.shared.network

import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.shared.general.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class NetworkModule {

    @Singleton
    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // BASIC logs only the request and response lines, without headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

    @Singleton
    @Provides
    fun provideHttpUnauthorizedInterceptor() = HttpUnauthorizedInterceptor()

    @Singleton
    @Provides
    fun provideHttpHeadersInterceptor(appStateRepository: AppStateRepository) = HttpHeadersInterceptor(appStateRepository)

    @Singleton
    @Provides
    fun provideHostSelectionInterceptor(deviceSettingsRepository: DeviceSettingsRepository) = HttpHostInterceptor(deviceSettingsRepository)

    @Singleton
    @Provides
    fun provideClient(
            httpLoggingInterceptor: HttpLoggingInterceptor,
            httpUnauthorizedInterceptor: HttpUnauthorizedInterceptor,
            httpHeadersInterceptor: HttpHeadersInterceptor,
            httpHostInterceptor: HttpHostInterceptor
    ): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // Application interceptors run in the order they are added, so the headers, host and
            // unauthorized interceptors see each request first; logging goes last and records the
            // request as those three have left it.
            addInterceptor(httpHeadersInterceptor)
            addInterceptor(httpHostInterceptor)
            addInterceptor(httpUnauthorizedInterceptor)

            addInterceptor(httpLoggingInterceptor)

            // Connect, read and write each get 60 seconds instead of OkHttp's 10-second defaults.
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * KotlinJsonAdapterFactory lets Moshi build adapters for Kotlin classes by reflection,
     * honouring constructor defaults and non-null types.
     */
    @Singleton
    @Provides
    fun provideConverterFactory(): Converter.Factory = MoshiConverterFactory.create(
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    )

    /**
     * Calls made through this adapter subscribe on the IO scheduler, so callers need no
     * subscribeOn for the request itself.
     */
    @Singleton
    @Provides
    fun provideCallAdapterFactory(): CallAdapter.Factory =
        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

    @Singleton
    @Provides
    fun provideApiProviderWrapper(): ApiProviderWrapper {
        return ApiProviderWrapper()
    }

    @Singleton
    @Provides
    fun provideRetrofit(
            client: OkHttpClient,
            converterFactory: Converter.Factory,
            callAdapterFactory: CallAdapter.Factory
    ): Retrofit = Retrofit.Builder()
        .baseUrl(Constants.Api.BASE_URL)
        .client(client)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(callAdapterFactory)
        .build()

    @Singleton
    @Provides
    fun provideApiProvider(retrofit: Retrofit, apiProviderWrapper: ApiProviderWrapper): ApiProvider {
        // The wrapper only receives the instance here, when Dagger first resolves ApiProvider.
        val apiProvider = retrofit.create(ApiProvider::class.java)
        apiProviderWrapper.apiProvider = apiProvider
        return apiProvider
    }
}
