/*
 * Builds AvailableWifiListViewModel instances from an available-network service and an Android
 * Context, each taken from its provider whenever get() runs. create() wraps the two providers.
 * newInstance takes ready-made objects and calls the constructor, and get() relies on it to do so.
 */
package co.belsano.player.ui.main.wifi;

import android.content.Context;

import co.belsano.player.shared.domain.AvailableNetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvailableWifiListViewModel_Factory implements Factory<AvailableWifiListViewModel> {
  private final Provider<AvailableNetworkService> availableNetworkServiceProvider;

  private final Provider<Context> contextProvider;

  public AvailableWifiListViewModel_Factory(
      Provider<AvailableNetworkService> availableNetworkServiceProvider,
      Provider<Context> contextProvider) {
    this.availableNetworkServiceProvider = availableNetworkServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AvailableWifiListViewModel get() {
    // Nothing is cached, so two get() calls give two view models. They may still share the same
    // service and Context if those providers are scoped.
    return newInstance(availableNetworkServiceProvider.get(), contextProvider.get());
  }

  public static AvailableWifiListViewModel_Factory create(
      Provider<AvailableNetworkService> availableNetworkServiceProvider,
      Provider<Context> contextProvider) {
    return new AvailableWifiListViewModel_Factory(availableNetworkServiceProvider, contextProvider);
  }

  public static AvailableWifiListViewModel newInstance(
      AvailableNetworkService availableNetworkService, Context context) {
    return new AvailableWifiListViewModel(availableNetworkService, context);
  }
}
