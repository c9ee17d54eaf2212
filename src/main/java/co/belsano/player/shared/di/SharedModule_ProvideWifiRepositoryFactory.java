/*
 * Provides a WifiRepository from a Context: get() takes the Context from its provider and passes
 * it through the static helper to SharedModule.provideWifiRepository.
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.util.WifiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideWifiRepositoryFactory implements Factory<WifiRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideWifiRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiRepository get() {
    return provideWifiRepository(module, contextProvider.get());
  }

  public static SharedModule_ProvideWifiRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideWifiRepositoryFactory(module, contextProvider);
  }

  public static WifiRepository provideWifiRepository(SharedModule instance, Context context) {
    // Being public and static, this helper can also be called directly with a module and a
    // Context, bypassing the providers. A null return throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideWifiRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
