/*
 * Fills two injected fields of a PermissionsDialogFragment: the Android injector held by its
 * DaggerDialogFragment base class, and the ViewModelProvider.Factory it uses to get its view
 * model. create() wraps the two providers. injectMembers resolves them and writes the results, so
 * it must run before the dialog reads either field.
 */
package co.belsano.player.ui.permissions;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class PermissionsDialogFragment_MembersInjector implements MembersInjector<PermissionsDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public PermissionsDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PermissionsDialogFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new PermissionsDialogFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PermissionsDialogFragment instance) {
    // This uses the DaggerDialogFragment helper rather than the AppCompat one, so the instance
    // must extend DaggerDialogFragment.
    DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PermissionsDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // The field is written directly, so viewModelFactory must be visible from this package. Each
    // call overwrites any earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}
