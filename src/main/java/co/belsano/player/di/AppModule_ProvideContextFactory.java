/*
 * Supplies a Context to the graph. get resolves the application from its provider on every call
 * and passes it to the module method, so any reuse of instances depends on the provider or on a
 * wrapper around this factory.
 */
package co.belsano.player.di;

import android.content.Context;

import co.belsano.player.Belsano;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Context from AppModule.provideContext, using the Belsano application taken from its
 * provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Belsano> applicationProvider;

  public AppModule_ProvideContextFactory(AppModule module,
      Provider<Belsano> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, applicationProvider.get());
  }

  public static AppModule_ProvideContextFactory create(AppModule module,
      Provider<Belsano> applicationProvider) {
    return new AppModule_ProvideContextFactory(module, applicationProvider);
  }

  public static Context provideContext(AppModule instance, Belsano application) {
    // A null return from the module method throws NullPointerException with this message instead
    // of handing null to dependents.
    return Preconditions.checkNotNull(instance.provideContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
