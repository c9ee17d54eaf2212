/*
 * Yields a HardwareInformationRepository from a Context: get() asks the Context provider once per
 * call and feeds the result through the static helper to
 * SharedModule.provideHardwareInformationRepository.
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.util.HardwareInformationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideHardwareInformationRepositoryFactory implements Factory<HardwareInformationRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideHardwareInformationRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HardwareInformationRepository get() {
    return provideHardwareInformationRepository(module, contextProvider.get());
  }

  /**
   * create does the same as the public constructor. Neither checks its arguments, so a null module
   * or provider fails only later, when get() runs.
   */
  public static SharedModule_ProvideHardwareInformationRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideHardwareInformationRepositoryFactory(module, contextProvider);
  }

  public static HardwareInformationRepository provideHardwareInformationRepository(
      SharedModule instance, Context context) {
    // A null result fails here instead of being returned to the caller.
    return Preconditions.checkNotNull(instance.provideHardwareInformationRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
