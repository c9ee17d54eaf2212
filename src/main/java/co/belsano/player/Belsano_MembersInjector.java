/*
 * Injects the fields of the application instance. injectMembers reads one value from each provider
 * on every call and writes them in order: first the base application's android injector through
 * the library helper, then the activity dispatching injector. The providers are not cached here,
 * so any reuse of instances depends on the providers themselves.
 */
package co.belsano.player;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of Belsano: the android injector of the base application and the
 * activity dispatching injector.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Belsano_MembersInjector implements MembersInjector<Belsano> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  public Belsano_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<Belsano> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
    // Returns the same result as calling the constructor directly.
    return new Belsano_MembersInjector(androidInjectorProvider, dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(Belsano instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(Belsano instance,
      DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
    // The field is written directly, so it must be visible from this package and cannot be
    // private.
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
