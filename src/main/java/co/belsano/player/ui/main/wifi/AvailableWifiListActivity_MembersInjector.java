/*
 * Fills two injected fields of an AvailableWifiListActivity: the Android injector used by its
 * dagger-android base class, and the ViewModelProvider.Factory it uses to get view models.
 * injectMembers resolves both providers when it is called and writes the results into the
 * instance, so it must run before the activity reads either field.
 */
package co.belsano.player.ui.main.wifi;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class AvailableWifiListActivity_MembersInjector implements MembersInjector<AvailableWifiListActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AvailableWifiListActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AvailableWifiListActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AvailableWifiListActivity_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AvailableWifiListActivity instance) {
    // The base-class injector is set first, through the DaggerAppCompatActivity helper; the
    // activity's own viewModelFactory field is set after it.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(AvailableWifiListActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // This writes the field directly, so viewModelFactory must not be private in
    // AvailableWifiListActivity.
    instance.viewModelFactory = viewModelFactory;
  }
}
