/*
 * Provides a PreferencePlayerService from an AppStateRepository: get() takes the repository from
 * its provider and passes it through the static helper to
 * SharedModule.providePreferencePlayerService. The same AppStateRepository type also feeds the
 * start-player, storage and version service factories in this package.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.PreferencePlayerService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvidePreferencePlayerServiceFactory implements Factory<PreferencePlayerService> {
  private final SharedModule module;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public SharedModule_ProvidePreferencePlayerServiceFactory(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.module = module;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public PreferencePlayerService get() {
    return providePreferencePlayerService(module, appStateRepositoryProvider.get());
  }

  public static SharedModule_ProvidePreferencePlayerServiceFactory create(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new SharedModule_ProvidePreferencePlayerServiceFactory(module, appStateRepositoryProvider);
  }

  public static PreferencePlayerService providePreferencePlayerService(SharedModule instance,
      AppStateRepository appStateRepository) {
    // If the module returns null, this throws NullPointerException with the given message, so
    // get() either returns a non-null service or throws.
    return Preconditions.checkNotNull(instance.providePreferencePlayerService(appStateRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
