/*
 * Builds a DownloadManagerRepository from a Context: get() resolves the Context provider, then
 * delegates to the static helper, which calls SharedModule.provideDownloadManagerRepository and
 * refuses a null return.
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.domain.DownloadManagerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDownloadManagerRepositoryFactory implements Factory<DownloadManagerRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideDownloadManagerRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManagerRepository get() {
    // The Context is fetched on every call, so the Context provider's own scoping decides whether
    // the same Context is reused; this factory keeps only the module and the provider.
    return provideDownloadManagerRepository(module, contextProvider.get());
  }

  public static SharedModule_ProvideDownloadManagerRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideDownloadManagerRepositoryFactory(module, contextProvider);
  }

  public static DownloadManagerRepository provideDownloadManagerRepository(SharedModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideDownloadManagerRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
