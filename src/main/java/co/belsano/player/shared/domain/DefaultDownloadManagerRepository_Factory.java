/*
 * Creates DefaultDownloadManagerRepository objects from an Android Context provider. Each get()
 * obtains a Context and passes it to newInstance, which constructs the repository. Which Context
 * object arrives depends on the binding that supplies the provider.
 */
package co.belsano.player.shared.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultDownloadManagerRepository_Factory implements Factory<DefaultDownloadManagerRepository> {
  private final Provider<Context> contextProvider;

  public DefaultDownloadManagerRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultDownloadManagerRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultDownloadManagerRepository_Factory create(
      Provider<Context> contextProvider) {
    return new DefaultDownloadManagerRepository_Factory(contextProvider);
  }

  public static DefaultDownloadManagerRepository newInstance(Context context) {
    return new DefaultDownloadManagerRepository(context);
  }
}
