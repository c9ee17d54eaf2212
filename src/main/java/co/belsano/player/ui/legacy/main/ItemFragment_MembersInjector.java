/*
 * Injects the Android injector and a ViewModelProvider.Factory into an ItemFragment. The instance
 * holds both providers, and injectMembers pulls a fresh value from each one on every call. The
 * Android injector goes through the DaggerFragment helper, and the factory is written straight
 * into the fragment's viewModelFactory field by the static helper.
 */
package co.belsano.player.ui.legacy.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ItemFragment_MembersInjector implements MembersInjector<ItemFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ItemFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ItemFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ItemFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * The Android injector is set first and the view model factory second, with one get() on each
   * provider per injected fragment.
   */
  @Override
  public void injectMembers(ItemFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static so that other injection code can set the field without an instance of this class; it
   * needs viewModelFactory to be visible to this package.
   */
  public static void injectViewModelFactory(ItemFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
