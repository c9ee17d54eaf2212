/*
 * Supplies SettingsFragment's injected members. Each injectMembers call takes a value from both
 * providers, sets the child fragment injector through the base class's injector, then assigns
 * viewModelFactory.
 */
package co.belsano.player.ui.legacy.main;

import androidx.lifecycle.ViewModelProvider;

import co.belsano.player.di.DaggerPreferenceFragmentCompat_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SettingsFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // The base class member is injected before the fragment's own field.
    DaggerPreferenceFragmentCompat_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assigns the field directly; this works because the field is package-private and this class
    // is in the same package.
    instance.viewModelFactory = viewModelFactory;
  }
}
