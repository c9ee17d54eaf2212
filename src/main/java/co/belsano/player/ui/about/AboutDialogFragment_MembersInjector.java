/*
 * Fills the injected fields of an AboutDialogFragment. injectMembers first gives the fragment its
 * DispatchingAndroidInjector, then sets its view-model factory. Both values are taken from their
 * providers when injection runs, not when this injector is created.
 */
package co.belsano.player.ui.about;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class AboutDialogFragment_MembersInjector implements MembersInjector<AboutDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AboutDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AboutDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AboutDialogFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AboutDialogFragment instance) {
    // The androidInjector field belongs to the DaggerDialogFragment base class, so it is set
    // through that class's injector helper rather than here.
    DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(AboutDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assigns the field directly, so viewModelFactory must stay non-private and reachable from
    // this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
