/*
 * Fills three injected fields of a ConnectWifiDialogFragment: the Android injector of its
 * dagger-android base class, its ViewModelProvider.Factory and its own fragmentInjector. A single
 * provider feeds both injector fields, so the base-class injector and fragmentInjector come from
 * the same source. injectMembers must run before the fragment uses any of these fields.
 */
package co.belsano.player.ui.main.wifi;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class ConnectWifiDialogFragment_MembersInjector implements MembersInjector<ConnectWifiDialogFragment> {
  /**
   * This provider feeds two fields and is read separately for each. Both fields hold the same
   * object only if the provider returns a shared instance.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorAndFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ConnectWifiDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorAndFragmentInjectorProvider = androidInjectorAndFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ConnectWifiDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorAndFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ConnectWifiDialogFragment_MembersInjector(androidInjectorAndFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ConnectWifiDialogFragment instance) {
    DaggerAppCompatDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorAndFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // fragmentInjector is written last, after the view-model factory, and it calls get() a second
    // time instead of reusing the earlier value.
    injectFragmentInjector(instance, androidInjectorAndFragmentInjectorProvider.get());
  }

  public static void injectViewModelFactory(ConnectWifiDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFragmentInjector(ConnectWifiDialogFragment instance,
      DispatchingAndroidInjector<Object> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}
