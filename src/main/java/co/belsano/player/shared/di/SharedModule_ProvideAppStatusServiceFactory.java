/*
 * Supplies AppStatusService by asking SharedModule to build it from an AppStateRepository. get()
 * resolves the repository provider when it runs, then the static provideAppStatusService makes the
 * module call and fails fast on null.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.AppStatusService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAppStatusServiceFactory implements Factory<AppStatusService> {
  private final SharedModule module;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public SharedModule_ProvideAppStatusServiceFactory(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.module = module;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public AppStatusService get() {
    // This factory adds no caching, so whether repeated calls return the same service depends on
    // the module method.
    return provideAppStatusService(module, appStateRepositoryProvider.get());
  }

  public static SharedModule_ProvideAppStatusServiceFactory create(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new SharedModule_ProvideAppStatusServiceFactory(module, appStateRepositoryProvider);
  }

  public static AppStatusService provideAppStatusService(SharedModule instance,
      AppStateRepository appStateRepository) {
    // A null result throws NullPointerException with the message shown rather than reaching the
    // caller.
    return Preconditions.checkNotNull(instance.provideAppStatusService( appStateRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
