/*
 * Constructs DefaultStartPlayerService objects with an AppStateRepository. The provider passed to
 * the constructor or create() is kept in a final field and asked for a repository on each get().
 * newInstance performs the actual constructor call and is also usable directly.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultStartPlayerService_Factory implements Factory<DefaultStartPlayerService> {
  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public DefaultStartPlayerService_Factory(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public DefaultStartPlayerService get() {
    // No null check is made here, so whatever the provider returns is passed straight to the
    // service constructor.
    return newInstance(appStateRepositoryProvider.get());
  }

  public static DefaultStartPlayerService_Factory create(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new DefaultStartPlayerService_Factory(appStateRepositoryProvider);
  }

  public static DefaultStartPlayerService newInstance(
      AppStateRepository appStateRepository) {
    return new DefaultStartPlayerService(appStateRepository);
  }
}
