/*
 * Assembles the Retrofit instance from three inputs, an OkHttpClient, a Converter.Factory and a
 * CallAdapter.Factory, each drawn from its provider when get() runs and passed to
 * NetworkModule.provideRetrofit. The client and call-adapter types match what the sibling client
 * and call-adapter factories produce, and Retrofit is what the ApiProvider factory asks for. In a
 * graph wired from these factories, one get() at the top therefore reaches down through the client
 * and its interceptors.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Providers resolve left to right: client, then converter, then call adapter. All three are
    // asked again on every call.
    return provideRetrofit(module, clientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, clientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient client,
      Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
    return Preconditions.checkNotNull(instance.provideRetrofit(client, converterFactory, callAdapterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
