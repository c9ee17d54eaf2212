/*
 * Puts BelsanoPlayerViewModelFactory into the graph by resolving a map from each ViewModel class
 * to a Provider of that ViewModel and passing the map to the constructor.
 */
package co.belsano.player.shared.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Hands the whole map of ViewModel creators to a new BelsanoPlayerViewModelFactory on each get().
 */
public final class BelsanoPlayerViewModelFactory_Factory implements Factory<BelsanoPlayerViewModelFactory> {
  /**
   * The map's values are Providers, not ViewModels, so resolving the map builds no ViewModel; an
   * entry is built only when its Provider is asked.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public BelsanoPlayerViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public BelsanoPlayerViewModelFactory get() {
    return newInstance(creatorsProvider.get());
  }

  public static BelsanoPlayerViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new BelsanoPlayerViewModelFactory_Factory(creatorsProvider);
  }

  /**
   * Takes a map that is already resolved, for callers that hold one without a Provider.
   */
  public static BelsanoPlayerViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    return new BelsanoPlayerViewModelFactory(creators);
  }
}
