/*
 * Injects the child fragment injector into the preference fragment base class. injectMembers reads
 * the provider once per call and writes the result into the instance's field, which lets fragments
 * nested in it be injected in turn.
 */
package co.belsano.player.di;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPreferenceFragmentCompat_MembersInjector implements MembersInjector<DaggerPreferenceFragmentCompat> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  public DaggerPreferenceFragmentCompat_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerPreferenceFragmentCompat> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new DaggerPreferenceFragmentCompat_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerPreferenceFragmentCompat instance) {
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectChildFragmentInjector(DaggerPreferenceFragmentCompat instance,
      DispatchingAndroidInjector<Object> childFragmentInjector) {
    // The field is assigned directly, so it must be accessible from this package.
    instance.childFragmentInjector = childFragmentInjector;
  }
}
