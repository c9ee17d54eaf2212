/*
 * Provides a StartPlayerService built from an AppStateRepository: get() fetches the repository
 * from its provider and hands it through the static helper to
 * SharedModule.provideStartPlayerService.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.StartPlayerService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideStartPlayerServiceFactory implements Factory<StartPlayerService> {
  private final SharedModule module;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public SharedModule_ProvideStartPlayerServiceFactory(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.module = module;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public StartPlayerService get() {
    return provideStartPlayerService(module, appStateRepositoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor; the returned factory resolves nothing until its get()
   * runs.
   */
  public static SharedModule_ProvideStartPlayerServiceFactory create(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new SharedModule_ProvideStartPlayerServiceFactory(module, appStateRepositoryProvider);
  }

  public static StartPlayerService provideStartPlayerService(SharedModule instance,
      AppStateRepository appStateRepository) {
    // A null result from the module becomes a NullPointerException with this message, so a caller
    // never sees a null StartPlayerService.
    return Preconditions.checkNotNull(instance.provideStartPlayerService(appStateRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
