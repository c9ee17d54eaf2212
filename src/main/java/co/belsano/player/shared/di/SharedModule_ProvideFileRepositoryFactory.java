/*
 * Provides a FileRepository by handing a Context from a provider to
 * SharedModule.provideFileRepository. The module and the Context provider are fixed at
 * construction and are called again on each get().
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.data.storage.FileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideFileRepositoryFactory implements Factory<FileRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideFileRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileRepository get() {
    return provideFileRepository(module, contextProvider.get());
  }

  public static SharedModule_ProvideFileRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideFileRepositoryFactory(module, contextProvider);
  }

  public static FileRepository provideFileRepository(SharedModule instance, Context context) {
    // Throws NullPointerException with this message if the module returns null, so get() never
    // returns a null FileRepository.
    return Preconditions.checkNotNull(instance.provideFileRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
