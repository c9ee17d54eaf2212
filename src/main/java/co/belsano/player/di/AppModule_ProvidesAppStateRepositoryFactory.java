/*
 * Supplies the app state repository to the graph. get obtains a Context from its provider on every
 * call and passes it to the module's provider method. Each call therefore may build a new
 * repository unless scoping is applied outside this factory.
 */
package co.belsano.player.di;

import android.content.Context;

import co.belsano.player.shared.data.preferences.AppStateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAppStateRepositoryFactory implements Factory<AppStateRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAppStateRepositoryFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppStateRepository get() {
    return providesAppStateRepository(module, contextProvider.get());
  }

  public static AppModule_ProvidesAppStateRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesAppStateRepositoryFactory(module, contextProvider);
  }

  public static AppStateRepository providesAppStateRepository(AppModule instance, Context context) {
    // If the module method returns null, this throws NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.providesAppStateRepository(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
