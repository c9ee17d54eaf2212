/*
 * Supplies AboutViewModel instances. get() pulls a VersionService from its provider and passes it
 * to newInstance, which calls the constructor, so each call yields a new view model.
 */
package co.belsano.player.ui.about;

import co.belsano.player.shared.domain.VersionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<VersionService> versionServiceProvider;

  public AboutViewModel_Factory(Provider<VersionService> versionServiceProvider) {
    this.versionServiceProvider = versionServiceProvider;
  }

  @Override
  public AboutViewModel get() {
    return newInstance(versionServiceProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<VersionService> versionServiceProvider) {
    return new AboutViewModel_Factory(versionServiceProvider);
  }

  /**
   * Static path for callers that already hold a VersionService.
   */
  public static AboutViewModel newInstance(VersionService versionService) {
    return new AboutViewModel(versionService);
  }
}
