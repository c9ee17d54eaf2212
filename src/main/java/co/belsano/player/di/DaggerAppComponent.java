/*
 * Assembles the application's object graph and injects the activities, fragments and services that
 * ask for it. Factory.create builds one component per Belsano instance. initialize assigns a
 * provider for every shared binding, most wrapped in DoubleCheck so the first get() builds the
 * object and later calls return it. Activities and services are injected through per-class
 * subcomponents, looked up by runtime class in a map behind the DispatchingAndroidInjector handed
 * to Belsano. Each activity subcomponent adds its own fragment factories to that map and supplies
 * a view model factory keyed by view model class. Every subcomponent is an inner class, so it
 * reads the outer providers directly and shares their held instances.
 */
package co.belsano.player.di;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import co.belsano.player.Belsano;
import co.belsano.player.Belsano_MembersInjector;
import co.belsano.player.services.BelsanoForegroundService;
import co.belsano.player.services.BelsanoForegroundService_MembersInjector;
import co.belsano.player.services.AudioForegroundService;
import co.belsano.player.services.AudioForegroundService_MembersInjector;
import co.belsano.player.services.CheckStatusServiceAndRestartIntentService;
import co.belsano.player.services.LockApplicationBackgroundService;
import co.belsano.player.services.LockApplicationBackgroundService_MembersInjector;
import co.belsano.player.services.MotionBackgroundService;
import co.belsano.player.services.MotionBackgroundService_MembersInjector;
import co.belsano.player.services.TouchBackgroundService;
import co.belsano.player.services.TouchBackgroundService_MembersInjector;
import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.data.dao.InstalledAppDao;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository_Factory;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.di.BelsanoPlayerViewModelFactory;
import co.belsano.player.shared.di.SharedModule;
import co.belsano.player.shared.di.SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAppStatusServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAudioChannelPlayingStatusServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAudioServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAutoLaunchServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideAvailableNetworkServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideDatabaseFactory;
import co.belsano.player.shared.di.SharedModule_ProvideDownloadManagerRepositoryFactory;
import co.belsano.player.shared.di.SharedModule_ProvideFileRepositoryFactory;
import co.belsano.player.shared.di.SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory;
import co.belsano.player.shared.di.SharedModule_ProvideLockServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvidePreferencePlayerServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideScreenLockServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideStartPlayerServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideStorageServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideStorageStatusRepositoryFactory;
import co.belsano.player.shared.di.SharedModule_ProvideVersionServiceFactory;
import co.belsano.player.shared.di.SharedModule_ProvideWifiRepositoryFactory;
import co.belsano.player.shared.domain.AppStatusService;
import co.belsano.player.shared.domain.AudioChannelPlayingStatusService;
import co.belsano.player.shared.domain.AudioService;
import co.belsano.player.shared.domain.AutoLaunchService;
import co.belsano.player.shared.domain.AvailableNetworkService;
import co.belsano.player.shared.domain.DownloadManagerRepository;
import co.belsano.player.shared.domain.LockService;
import co.belsano.player.shared.domain.PreferencePlayerService;
import co.belsano.player.shared.domain.ScreenLockService;
import co.belsano.player.shared.domain.StartPlayerService;
import co.belsano.player.shared.domain.StorageService;
import co.belsano.player.shared.domain.VersionService;
import co.belsano.player.shared.network.ApiProvider;
import co.belsano.player.shared.network.ApiProviderWrapper;
import co.belsano.player.shared.network.HttpHeadersInterceptor;
import co.belsano.player.shared.network.HttpHostInterceptor;
import co.belsano.player.shared.network.HttpUnauthorizedInterceptor;
import co.belsano.player.shared.network.NetworkModule;
import co.belsano.player.shared.network.NetworkModule_ProvideApiProviderFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideApiProviderWrapperFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideCallAdapterFactoryFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideClientFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideConverterFactoryFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideHostSelectionInterceptorFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideHttpHeadersInterceptorFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideHttpUnauthorizedInterceptorFactory;
import co.belsano.player.shared.network.NetworkModule_ProvideRetrofitFactory;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;
import co.belsano.player.shared.util.WifiRepository;
import co.belsano.player.ui.about.AboutDialogFragment;
import co.belsano.player.ui.about.AboutDialogFragment_MembersInjector;
import co.belsano.player.ui.about.AboutModule_ContributeAboutFragment$app_productionRelease;
import co.belsano.player.ui.about.AboutViewModel;
import co.belsano.player.ui.about.AboutViewModel_Factory;
import co.belsano.player.ui.legacy.main.ItemFragment;
import co.belsano.player.ui.legacy.main.ItemFragment_MembersInjector;
import co.belsano.player.ui.legacy.main.SettingsFragment;
import co.belsano.player.ui.legacy.main.SettingsFragment_MembersInjector;
import co.belsano.player.ui.legacy.main.SettingsViewModel;
import co.belsano.player.ui.legacy.main.SettingsViewModel_Factory;
import co.belsano.player.ui.lock.LockFragment;
import co.belsano.player.ui.lock.LockFragment_MembersInjector;
import co.belsano.player.ui.lock.LockModule_ContributeLockFragment$app_productionRelease;
import co.belsano.player.ui.lock.LockViewModel;
import co.belsano.player.ui.lock.LockViewModel_Factory;
import co.belsano.player.ui.main.ReconnectionActivity;
import co.belsano.player.ui.main.ReconnectionActivity_MembersInjector;
import co.belsano.player.ui.main.ReconnectionViewModel;
import co.belsano.player.ui.main.ReconnectionViewModel_Factory;
import co.belsano.player.ui.main.legacy.PlayerActivity;
import co.belsano.player.ui.main.legacy.PlayerActivity_MembersInjector;
import co.belsano.player.ui.main.player.ItemPlayerViewModel;
import co.belsano.player.ui.main.player.ItemPlayerViewModel_Factory;
import co.belsano.player.ui.main.player.PlayerActivityViewModel;
import co.belsano.player.ui.main.player.PlayerActivityViewModel_Factory;
import co.belsano.player.ui.main.player.PlayerModule_ContributeItemFragment$app_productionRelease;
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity;
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity_MembersInjector;
import co.belsano.player.ui.main.wifi.AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease;
import co.belsano.player.ui.main.wifi.AvailableWifiListViewModel;
import co.belsano.player.ui.main.wifi.AvailableWifiListViewModel_Factory;
import co.belsano.player.ui.main.wifi.ConnectWifiDialogFragment;
import co.belsano.player.ui.main.wifi.ConnectWifiDialogFragment_MembersInjector;
import co.belsano.player.ui.permissions.PermissionsDialogFragment;
import co.belsano.player.ui.permissions.PermissionsDialogFragment_MembersInjector;
import co.belsano.player.ui.permissions.PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease;
import co.belsano.player.ui.permissions.PermissionsViewModel;
import co.belsano.player.ui.permissions.PermissionsViewModel_Factory;
import co.belsano.player.ui.settings.SettingsActivity;
import co.belsano.player.ui.settings.SettingsActivity_MembersInjector;
import co.belsano.player.ui.settings.SettingsModule_ContributeSettingsFragment$app_productionRelease;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The raw (Provider) casts below fit typed providers into class-keyed maps and into
 * DoubleCheck.provider, which the compiler cannot check, so both warnings are suppressed. A
 * provider whose real type did not match its key would not fail here; it would fail with a
 * ClassCastException where the value is finally used.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // There are ten providers like this one, one for each activity or service class reachable
  // through the root injector map. Each get() returns a brand-new subcomponent factory because
  // none is wrapped in DoubleCheck. That costs little, since a factory carries no state beyond its
  // reference to this component.
  private Provider<ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent.Factory> playerActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent.Factory> settingsActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent.Factory> reconnectionActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent.Factory> availableWifiListActivitySubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent.Factory> audioForegroundServiceSubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent.Factory> belsanoForegroundServiceSubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent.Factory> motionBackgroundServiceSubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent.Factory> touchBackgroundServiceSubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent.Factory> lockApplicationBackgroundServiceSubcomponentFactoryProvider;

  private Provider<ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent.Factory> checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider;

  // Wraps the single Belsano given to Factory.create. Every get() returns that same instance, and
  // the Context provider below is built on top of it.
  private Provider<Belsano> belsanoProvider;

  private Provider<Context> provideContextProvider;

  // Held once per component, so every DAO provider that reads it draws from the same database
  // object. Building it is deferred until the first DAO, or a service that needs a DAO, is
  // requested.
  private Provider<PlayerRoomDatabase> provideDatabaseProvider;

  // The four DAO fields (admin task, installed app, audio channel content, audio item) are each
  // held once. Each DAO is taken from the held database the first time it is asked for.
  private Provider<AdminTaskDao> provideAdminTaskDao$shared_productionReleaseProvider;

  private Provider<ScreenLockService> provideScreenLockServiceProvider;

  // AppStateRepository is the most widely shared binding here. The preference-player, storage,
  // start-player, version, audio, app-status and auto-launch services, the headers interceptor,
  // PlayerActivityViewModel and four injected services all receive this one instance, so state
  // written through it is seen by all of them.
  private Provider<AppStateRepository> providesAppStateRepositoryProvider;

  private Provider<PreferencePlayerService> providePreferencePlayerServiceProvider;

  // DeviceSettingsRepository feeds the storage service, the host selection interceptor and the
  // auto-launch service. It is also injected straight into the Belsano foreground, touch and
  // motion services.
  private Provider<DeviceSettingsRepository> providesDeviceSettingsRepositoryProvider;

  private Provider<StorageStatusRepository> provideStorageStatusRepositoryProvider;

  private Provider<FileRepository> provideFileRepositoryProvider;

  private Provider<StorageService> provideStorageServiceProvider;

  private Provider<StartPlayerService> provideStartPlayerServiceProvider;

  private Provider<InstalledAppDao> provideInstalledAppDao$shared_productionReleaseProvider;

  private Provider<LockService> provideLockServiceProvider;

  // DownloadManagerRepository is read only by VersionService in this component, so it is never
  // built unless VersionService is.
  private Provider<DownloadManagerRepository> provideDownloadManagerRepositoryProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<HttpUnauthorizedInterceptor> provideHttpUnauthorizedInterceptorProvider;

  private Provider<HttpHeadersInterceptor> provideHttpHeadersInterceptorProvider;

  private Provider<HttpHostInterceptor> provideHostSelectionInterceptorProvider;

  // One OkHttpClient per component, built from the four held interceptors above. Every Retrofit
  // call made through ApiProvider shares this client and its connection pool.
  private Provider<OkHttpClient> provideClientProvider;

  private Provider<Converter.Factory> provideConverterFactoryProvider;

  private Provider<CallAdapter.Factory> provideCallAdapterFactoryProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiProviderWrapper> provideApiProviderWrapperProvider;

  // ApiProvider sits at the end of the network chain (interceptors, client, Retrofit, wrapper).
  // Within this component only VersionService consumes it.
  private Provider<ApiProvider> provideApiProvider;

  private Provider<VersionService> provideVersionServiceProvider;

  private Provider<WifiRepository> provideWifiRepositoryProvider;

  private Provider<AvailableNetworkService> provideAvailableNetworkServiceProvider;

  private Provider<AudioChannelContentDao> provideAudioChannelContentDao$shared_productionReleaseProvider;

  private Provider<AudioItemDao> provideAudioItemDao$shared_productionReleaseProvider;

  private Provider<AudioService> provideAudioServiceProvider;

  // AudioChannelPlayingStatusService is built from the module alone. Because it is held, every
  // AudioForegroundService injection receives the same object.
  private Provider<AudioChannelPlayingStatusService> provideAudioChannelPlayingStatusServiceProvider;

  private Provider<AppStatusService> provideAppStatusServiceProvider;

  // AutoLaunchService depends on AppStatusService, so requesting it first also builds
  // AppStatusService and both repositories it reads.
  private Provider<AutoLaunchService> provideAutoLaunchServiceProvider;

  // Private, so the only way in is factory().create(...), which null-checks the Belsano first. The
  // constructor only assigns providers and calls get() on none of them, so creating the component
  // builds no database, client or repository.
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      SharedModule sharedModuleParam, Belsano belsanoParam) {

    initialize(appModuleParam, networkModuleParam, sharedModuleParam, belsanoParam);

  }

  // Each call yields a new Factory, and each create on it builds an independent graph with its own
  // held instances. "Held once" therefore means once per component: two components would each
  // build their own database and HTTP client.
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  // The root map has ten entries, each keyed by an exact activity or service class. The values are
  // providers of factories rather than factories, so nothing is constructed until the injector
  // looks a class up. newMapBuilder(10) sizes the map for those entries. Each call builds a new
  // map, and every activity subcomponent repeats these same ten puts before adding its own
  // fragments.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(10).put(PlayerActivity.class, (Provider) playerActivitySubcomponentFactoryProvider).put(SettingsActivity.class, (Provider) settingsActivitySubcomponentFactoryProvider).put(ReconnectionActivity.class, (Provider) reconnectionActivitySubcomponentFactoryProvider).put(AvailableWifiListActivity.class, (Provider) availableWifiListActivitySubcomponentFactoryProvider).put(AudioForegroundService.class, (Provider) audioForegroundServiceSubcomponentFactoryProvider).put(BelsanoForegroundService.class, (Provider) belsanoForegroundServiceSubcomponentFactoryProvider).put(MotionBackgroundService.class, (Provider) motionBackgroundServiceSubcomponentFactoryProvider).put(TouchBackgroundService.class, (Provider) touchBackgroundServiceSubcomponentFactoryProvider).put(LockApplicationBackgroundService.class, (Provider) lockApplicationBackgroundServiceSubcomponentFactoryProvider).put(CheckStatusServiceAndRestartIntentService.class, (Provider) checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider).build();
  }

  // Built from the class-keyed map plus an empty string-keyed map, so lookups can only match by
  // class. This copy is typed over Object and ends up in the DaggerApplication base field.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Same contents as the Object-typed injector, including the six service classes. Only the type
  // parameter differs; it does not narrow the map to activities.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Each DoubleCheck.provider(...create(...)) call is handed the current value of the provider
  // fields it depends on, not the field itself. A binding therefore has to be assigned after
  // everything it reads. Moving, for instance, the database line above the Context line would hand
  // it null and fail once the database is requested. The ten subcomponent factory providers come
  // first, but nothing reads them until an injection runs, after initialize has returned.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final SharedModule sharedModuleParam, final Belsano belsanoParam) {
    // An anonymous provider that builds a fresh factory on every get(). It is created inside an
    // instance method, so the factory it returns is bound to this component and can reach its
    // fields.
    this.playerActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent.Factory get(
          ) {
        return new PlayerActivitySubcomponentFactory();
      }
    };
    this.settingsActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent.Factory get(
          ) {
        return new SettingsActivitySubcomponentFactory();
      }
    };
    this.reconnectionActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent.Factory get(
          ) {
        return new ReconnectionActivitySubcomponentFactory();
      }
    };
    this.availableWifiListActivitySubcomponentFactoryProvider = new Provider<ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent.Factory>() {
      @Override
      public ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent.Factory get(
          ) {
        return new AvailableWifiListActivitySubcomponentFactory();
      }
    };
    this.audioForegroundServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent.Factory get(
          ) {
        return new AudioForegroundServiceSubcomponentFactory();
      }
    };
    this.belsanoForegroundServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent.Factory get(
          ) {
        return new BelsanoForegroundServiceSubcomponentFactory();
      }
    };
    this.motionBackgroundServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent.Factory get(
          ) {
        return new MotionBackgroundServiceSubcomponentFactory();
      }
    };
    this.touchBackgroundServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent.Factory get(
          ) {
        return new TouchBackgroundServiceSubcomponentFactory();
      }
    };
    this.lockApplicationBackgroundServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent.Factory get(
          ) {
        return new LockApplicationBackgroundServiceSubcomponentFactory();
      }
    };
    this.checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider = new Provider<ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent.Factory>() {
      @Override
      public ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent.Factory get(
          ) {
        return new CheckStatusServiceAndRestartIntentServiceSubcomponentFactory();
      }
    };
    // belsanoParam is already known to be non-null from Factory.create's check. InstanceFactory
    // returns this same object from every get().
    this.belsanoProvider = InstanceFactory.create(belsanoParam);
    // Context is not wrapped in DoubleCheck, so each get() calls the AppModule method again with
    // the same Belsano instance. Every other binding that takes Context is held once, so this only
    // runs when one of those is first built or an unscoped view model is created.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(appModuleParam, belsanoProvider);
    // The first get() builds the database from the Context and caches it. DoubleCheck locks around
    // that first build, so concurrent first calls, say from a service thread and the main thread,
    // still end up with one database.
    this.provideDatabaseProvider = DoubleCheck.provider((Provider) SharedModule_ProvideDatabaseFactory.create(sharedModuleParam, provideContextProvider));
    // Asking for any of the four DAOs builds the held database first if that has not happened yet.
    // All four therefore come from one database instance.
    this.provideAdminTaskDao$shared_productionReleaseProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory.create(sharedModuleParam, provideDatabaseProvider));
    // ScreenLockService is built on the admin-task DAO. Requesting it, as PlayerActivityViewModel
    // does, pulls in the DAO, the database and the Context in that order.
    this.provideScreenLockServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideScreenLockServiceFactory.create(sharedModuleParam, provideAdminTaskDao$shared_productionReleaseProvider));
    // Built by AppModule from the Context. Because it is held, the many consumers listed at its
    // field all share one state.
    this.providesAppStateRepositoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesAppStateRepositoryFactory.create(appModuleParam, provideContextProvider));
    this.providePreferencePlayerServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvidePreferencePlayerServiceFactory.create(sharedModuleParam, providesAppStateRepositoryProvider));
    this.providesDeviceSettingsRepositoryProvider = DoubleCheck.provider((Provider) AppModule_ProvidesDeviceSettingsRepositoryFactory.create(appModuleParam, provideContextProvider));
    this.provideStorageStatusRepositoryProvider = DoubleCheck.provider((Provider) SharedModule_ProvideStorageStatusRepositoryFactory.create(sharedModuleParam, provideContextProvider));
    this.provideFileRepositoryProvider = DoubleCheck.provider((Provider) SharedModule_ProvideFileRepositoryFactory.create(sharedModuleParam, provideContextProvider));
    // StorageService reads four held providers, all assigned on earlier lines. In turn it is read
    // by the permissions and settings view models and by the Belsano foreground service, so they
    // all see the same storage state.
    this.provideStorageServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideStorageServiceFactory.create(sharedModuleParam, providesDeviceSettingsRepositoryProvider, providesAppStateRepositoryProvider, provideStorageStatusRepositoryProvider, provideFileRepositoryProvider));
    this.provideStartPlayerServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideStartPlayerServiceFactory.create(sharedModuleParam, providesAppStateRepositoryProvider));
    // The installed-app DAO shares the held database with the admin-task DAO above. LockService,
    // assigned next, reads it, so the DAO must be assigned first.
    this.provideInstalledAppDao$shared_productionReleaseProvider = DoubleCheck.provider((Provider) SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory.create(sharedModuleParam, provideDatabaseProvider));
    this.provideLockServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideLockServiceFactory.create(sharedModuleParam, provideInstalledAppDao$shared_productionReleaseProvider));
    this.provideDownloadManagerRepositoryProvider = DoubleCheck.provider((Provider) SharedModule_ProvideDownloadManagerRepositoryFactory.create(sharedModuleParam, provideContextProvider));
    // The logging and unauthorized interceptors take only the module. The headers and
    // host-selection interceptors read AppStateRepository and DeviceSettingsRepository, so both
    // repositories must already be assigned by this point.
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideHttpLoggingInterceptorFactory.create(networkModuleParam));
    this.provideHttpUnauthorizedInterceptorProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideHttpUnauthorizedInterceptorFactory.create(networkModuleParam));
    this.provideHttpHeadersInterceptorProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideHttpHeadersInterceptorFactory.create(networkModuleParam, providesAppStateRepositoryProvider));
    this.provideHostSelectionInterceptorProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideHostSelectionInterceptorFactory.create(networkModuleParam, providesDeviceSettingsRepositoryProvider));
    // The client takes all four interceptor providers. Building it, which first happens when
    // Retrofit is requested, also builds every interceptor and the two repositories they read.
    this.provideClientProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideClientFactory.create(networkModuleParam, provideHttpLoggingInterceptorProvider, provideHttpUnauthorizedInterceptorProvider, provideHttpHeadersInterceptorProvider, provideHostSelectionInterceptorProvider));
    this.provideConverterFactoryProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideConverterFactoryFactory.create(networkModuleParam));
    this.provideCallAdapterFactoryProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideCallAdapterFactoryFactory.create(networkModuleParam));
    // Retrofit combines the client with the converter and call-adapter factories. None of them is
    // built until VersionService, the chain's only consumer here, is first requested.
    this.provideRetrofitProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideClientProvider, provideConverterFactoryProvider, provideCallAdapterFactoryProvider));
    this.provideApiProviderWrapperProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideApiProviderWrapperFactory.create(networkModuleParam));
    // Needs both Retrofit and the wrapper, so it comes after both. Asking for it is what triggers
    // the whole network chain.
    this.provideApiProvider = DoubleCheck.provider((Provider) NetworkModule_ProvideApiProviderFactory.create(networkModuleParam, provideRetrofitProvider, provideApiProviderWrapperProvider));
    // On its first get(), usually through AboutViewModel, VersionService builds ApiProvider,
    // Retrofit, the client, all four interceptors, both repositories, the storage status
    // repository and the download manager repository. Later calls return the cached service.
    this.provideVersionServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideVersionServiceFactory.create(sharedModuleParam, providesAppStateRepositoryProvider, provideStorageStatusRepositoryProvider, provideDownloadManagerRepositoryProvider, provideApiProvider));
    // WifiRepository reads only Context. AvailableNetworkService on the next line wraps it, and
    // AvailableWifiListViewModel is its consumer.
    this.provideWifiRepositoryProvider = DoubleCheck.provider((Provider) SharedModule_ProvideWifiRepositoryFactory.create(sharedModuleParam, provideContextProvider));
    this.provideAvailableNetworkServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAvailableNetworkServiceFactory.create(sharedModuleParam, provideWifiRepositoryProvider));
    this.provideAudioChannelContentDao$shared_productionReleaseProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory.create(sharedModuleParam, provideDatabaseProvider));
    this.provideAudioItemDao$shared_productionReleaseProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory.create(sharedModuleParam, provideDatabaseProvider));
    // AudioService reads the two audio DAOs, AppStateRepository and FileRepository. The
    // FileRepository is the same instance StorageService receives, so files seen by one are seen
    // by the other.
    this.provideAudioServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAudioServiceFactory.create(sharedModuleParam, provideAudioChannelContentDao$shared_productionReleaseProvider, provideAudioItemDao$shared_productionReleaseProvider, providesAppStateRepositoryProvider, provideFileRepositoryProvider));
    this.provideAudioChannelPlayingStatusServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAudioChannelPlayingStatusServiceFactory.create(sharedModuleParam));
    this.provideAppStatusServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAppStatusServiceFactory.create(sharedModuleParam, providesAppStateRepositoryProvider));
    // AutoLaunchService reads the AppStatusService assigned on the line above; swapping the two
    // lines would hand it null. It is injected into the Belsano foreground, touch and motion
    // services.
    this.provideAutoLaunchServiceProvider = DoubleCheck.provider((Provider) SharedModule_ProvideAutoLaunchServiceFactory.create(sharedModuleParam, providesDeviceSettingsRepositoryProvider, providesAppStateRepositoryProvider, provideAppStatusServiceProvider));
  }

  // Delegates to injectBelsano and leaves the providers untouched. Calling it again only replaces
  // Belsano's two injector fields with fresh ones over the same providers.
  @Override
  public void inject(Belsano belsano) {
    injectBelsano(belsano);
  }

  // The instance passed in is returned unchanged after its fields are set. The return value is not
  // used by inject(Belsano).
  private Belsano injectBelsano(Belsano instance) {
    // Belsano receives two separate injector objects over the same ten-entry map. The first goes
    // into the DaggerApplication base field, the second into its own Activity-typed field. Each
    // call builds a fresh map and injector.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    Belsano_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  // create rejects a null Belsano with a NullPointerException before anything is built. It then
  // passes fresh AppModule, NetworkModule and SharedModule instances, so modules are never
  // supplied from outside this class.
  private static final class Factory extends AppComponent.Factory {
    @Override
    public AppComponent create(Belsano belsano) {
      Preconditions.checkNotNull(belsano);
      return new DaggerAppComponent(new AppModule(), new NetworkModule(), new SharedModule(), belsano);
    }
  }

  // Rejects a null activity, then builds a new subcomponent for each activity instance. The
  // activity argument is only checked; the subcomponent does not keep it.
  private final class AvailableWifiListActivitySubcomponentFactory implements ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent create(
        AvailableWifiListActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AvailableWifiListActivitySubcomponentImpl(activity);
    }
  }

  // Per-activity subcomponent holding the view model provider and the dialog fragment factory
  // provider. As an inner class, its unqualified references such as
  // provideAvailableNetworkServiceProvider resolve to the outer component's held providers.
  private final class AvailableWifiListActivitySubcomponentImpl implements ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent {
    private Provider<AvailableWifiListViewModel> availableWifiListViewModelProvider;

    private Provider<AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent.Factory> connectWifiDialogFragmentSubcomponentFactoryProvider;

    private AvailableWifiListActivitySubcomponentImpl(AvailableWifiListActivity activity) {

      initialize(activity);

    }

    /**
     * Eleven entries: the ten root classes plus ConnectWifiDialogFragment. Fragments attached to
     * this activity are looked up here, so a fragment class missing from this map cannot be
     * injected through it.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(11).put(PlayerActivity.class, (Provider) DaggerAppComponent.this.playerActivitySubcomponentFactoryProvider).put(SettingsActivity.class, (Provider) DaggerAppComponent.this.settingsActivitySubcomponentFactoryProvider).put(ReconnectionActivity.class, (Provider) DaggerAppComponent.this.reconnectionActivitySubcomponentFactoryProvider).put(AvailableWifiListActivity.class, (Provider) DaggerAppComponent.this.availableWifiListActivitySubcomponentFactoryProvider).put(AudioForegroundService.class, (Provider) DaggerAppComponent.this.audioForegroundServiceSubcomponentFactoryProvider).put(BelsanoForegroundService.class, (Provider) DaggerAppComponent.this.belsanoForegroundServiceSubcomponentFactoryProvider).put(MotionBackgroundService.class, (Provider) DaggerAppComponent.this.motionBackgroundServiceSubcomponentFactoryProvider).put(TouchBackgroundService.class, (Provider) DaggerAppComponent.this.touchBackgroundServiceSubcomponentFactoryProvider).put(LockApplicationBackgroundService.class, (Provider) DaggerAppComponent.this.lockApplicationBackgroundServiceSubcomponentFactoryProvider).put(CheckStatusServiceAndRestartIntentService.class, (Provider) DaggerAppComponent.this.checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider).put(ConnectWifiDialogFragment.class, (Provider) connectWifiDialogFragmentSubcomponentFactoryProvider).build();
    }

    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * An immutable single-entry map. The view model factory built from it has a provider only for
     * AvailableWifiListViewModel.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(AvailableWifiListViewModel.class, (Provider) availableWifiListViewModelProvider);
    }

    /**
     * Returns a new factory over a new map on every call. The activity and its dialog fragment
     * therefore each get their own factory object, backed by the same view model provider.
     */
    private BelsanoPlayerViewModelFactory getBelsanoPlayerViewModelFactory() {
      return new BelsanoPlayerViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AvailableWifiListActivity activity) {
      this.connectWifiDialogFragmentSubcomponentFactoryProvider = new Provider<AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent.Factory>() {
        @Override
        public AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent.Factory get(
            ) {
          return new ConnectWifiDialogFragmentSubcomponentFactory();
        }
      };
      // Not wrapped in DoubleCheck, so this subcomponent keeps no view model instance of its own.
      // The network service it receives is the held one, shared across activities.
      this.availableWifiListViewModelProvider = AvailableWifiListViewModel_Factory.create(provideAvailableNetworkServiceProvider, provideContextProvider);
    }

    @Override
    public void inject(AvailableWifiListActivity activity) {
      injectAvailableWifiListActivity(activity);
    }

    /**
     * The DaggerAppCompatActivity field receives an injector over the eleven-entry map. This is
     * how ConnectWifiDialogFragment, when attached here, reaches this subcomponent's dialog
     * factory.
     */
    private AvailableWifiListActivity injectAvailableWifiListActivity(
        AvailableWifiListActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AvailableWifiListActivity_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
      return instance;
    }

    /**
     * Rejects a null fragment and returns a new subcomponent. Like the activity factory, it keeps
     * nothing from the argument.
     */
    private final class ConnectWifiDialogFragmentSubcomponentFactory implements AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent.Factory {
      @Override
      public AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent create(
          ConnectWifiDialogFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new ConnectWifiDialogFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields of its own. It reuses the enclosing activity subcomponent's map and view model
     * provider, so the dialog's view model factory knows only AvailableWifiListViewModel.
     */
    private final class ConnectWifiDialogFragmentSubcomponentImpl implements AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent {
      private ConnectWifiDialogFragmentSubcomponentImpl(ConnectWifiDialogFragment fragment) {

      }

      @Override
      public void inject(ConnectWifiDialogFragment fragment) {
        injectConnectWifiDialogFragment(fragment);
      }

      /**
       * Sets two injector fields, each a separately built injector over the same eleven-entry map:
       * one on the DaggerAppCompatDialogFragment base and one on the fragment's own
       * fragmentInjector field. A child fragment is found through either only if its class is one
       * of those eleven keys.
       */
      private ConnectWifiDialogFragment injectConnectWifiDialogFragment(
          ConnectWifiDialogFragment instance) {
        DaggerAppCompatDialogFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        ConnectWifiDialogFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        ConnectWifiDialogFragment_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfObject());
        return instance;
      }
    }
  }

  private final class BelsanoForegroundServiceSubcomponentFactory implements ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent create(
        BelsanoForegroundService service) {
      Preconditions.checkNotNull(service);
      return new BelsanoForegroundServiceSubcomponentImpl(service);
    }
  }

  // Has no fields of its own; every value it injects comes from a held provider of the outer
  // component. A restarted service therefore gets the same objects as its predecessor.
  private final class BelsanoForegroundServiceSubcomponentImpl implements ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent {
    private BelsanoForegroundServiceSubcomponentImpl(BelsanoForegroundService service) {

    }

    @Override
    public void inject(BelsanoForegroundService service) {
      injectBelsanoForegroundService(service);
    }

    /**
     * On the first injection in a fresh component, the AutoLaunchService get() builds
     * DeviceSettingsRepository, AppStateRepository and AppStatusService along the way. The three
     * later calls for those return cached objects, and the StorageService get() adds only the
     * storage status and file repositories.
     */
    private BelsanoForegroundService injectBelsanoForegroundService(BelsanoForegroundService instance) {
      BelsanoForegroundService_MembersInjector.injectAutoLaunchService(instance, provideAutoLaunchServiceProvider.get());
      BelsanoForegroundService_MembersInjector.injectAppStatusService(instance, provideAppStatusServiceProvider.get());
      BelsanoForegroundService_MembersInjector.injectDeviceSettingsRepository(instance, providesDeviceSettingsRepositoryProvider.get());
      BelsanoForegroundService_MembersInjector.injectStorageService(instance, provideStorageServiceProvider.get());
      BelsanoForegroundService_MembersInjector.injectAppStateRepository(instance, providesAppStateRepositoryProvider.get());
      return instance;
    }
  }

  private final class AudioForegroundServiceSubcomponentFactory implements ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent create(
        AudioForegroundService service) {
      Preconditions.checkNotNull(service);
      return new AudioForegroundServiceSubcomponentImpl(service);
    }
  }

  // Has no fields; its three injected values all come from held providers, so repeated service
  // starts reuse them.
  private final class AudioForegroundServiceSubcomponentImpl implements ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent {
    private AudioForegroundServiceSubcomponentImpl(AudioForegroundService service) {

    }

    @Override
    public void inject(AudioForegroundService service) {
      injectAudioForegroundService(service);
    }

    /**
     * The AudioService get() builds the two audio DAOs and, through them, the database if nothing
     * has built it yet.
     */
    private AudioForegroundService injectAudioForegroundService(AudioForegroundService instance) {
      AudioForegroundService_MembersInjector.injectAudioService(instance, provideAudioServiceProvider.get());
      AudioForegroundService_MembersInjector.injectAudioChannelPlayingStatusService(instance, provideAudioChannelPlayingStatusServiceProvider.get());
      AudioForegroundService_MembersInjector.injectAppStateRepository(instance, providesAppStateRepositoryProvider.get());
      return instance;
    }
  }

  private final class CheckStatusServiceAndRestartIntentServiceSubcomponentFactory implements ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent create(
        CheckStatusServiceAndRestartIntentService service) {
      Preconditions.checkNotNull(service);
      return new CheckStatusServiceAndRestartIntentServiceSubcomponentImpl(service);
    }
  }

  // Has no state, and its inject below sets nothing on the service. The root map still holds an
  // entry for this class, so a lookup for it through the injector finds a factory.
  private final class CheckStatusServiceAndRestartIntentServiceSubcomponentImpl implements ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent {
    private CheckStatusServiceAndRestartIntentServiceSubcomponentImpl(
        CheckStatusServiceAndRestartIntentService service) {

    }

    @Override
    public void inject(CheckStatusServiceAndRestartIntentService service) {
    }
  }

  private final class LockApplicationBackgroundServiceSubcomponentFactory implements ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent create(
        LockApplicationBackgroundService service) {
      Preconditions.checkNotNull(service);
      return new LockApplicationBackgroundServiceSubcomponentImpl(service);
    }
  }

  // Has no fields; its values come from held providers shared with the other services.
  private final class LockApplicationBackgroundServiceSubcomponentImpl implements ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent {
    private LockApplicationBackgroundServiceSubcomponentImpl(
        LockApplicationBackgroundService service) {

    }

    @Override
    public void inject(LockApplicationBackgroundService service) {
      injectLockApplicationBackgroundService(service);
    }

    private LockApplicationBackgroundService injectLockApplicationBackgroundService(
        LockApplicationBackgroundService instance) {
      // The first LockService get() builds the installed-app DAO and the database behind it. That
      // is the same database the audio and screen-lock services use.
      LockApplicationBackgroundService_MembersInjector.injectLockService(instance, provideLockServiceProvider.get());
      LockApplicationBackgroundService_MembersInjector.injectAppStatusService(instance, provideAppStatusServiceProvider.get());
      LockApplicationBackgroundService_MembersInjector.injectAppStateRepository(instance, providesAppStateRepositoryProvider.get());
      return instance;
    }
  }

  private final class PlayerActivitySubcomponentFactory implements ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent create(
        PlayerActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PlayerActivitySubcomponentImpl(activity);
    }
  }

  // Per-activity subcomponent for PlayerActivity. It holds factories for the two fragment classes
  // this activity can host and providers for its three view models.
  private final class PlayerActivitySubcomponentImpl implements ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent {
    private Provider<PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent.Factory> itemFragmentSubcomponentFactoryProvider;

    private Provider<PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory> permissionsDialogFragmentSubcomponentFactoryProvider;

    private Provider<PlayerActivityViewModel> playerActivityViewModelProvider;

    private Provider<ItemPlayerViewModel> itemPlayerViewModelProvider;

    private Provider<PermissionsViewModel> permissionsViewModelProvider;

    private PlayerActivitySubcomponentImpl(PlayerActivity activity) {

      initialize(activity);

    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // Twelve entries: the ten root classes plus ItemFragment and PermissionsDialogFragment.
      // Other fragment classes attached to PlayerActivity are not found here.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(12).put(PlayerActivity.class, (Provider) DaggerAppComponent.this.playerActivitySubcomponentFactoryProvider).put(SettingsActivity.class, (Provider) DaggerAppComponent.this.settingsActivitySubcomponentFactoryProvider).put(ReconnectionActivity.class, (Provider) DaggerAppComponent.this.reconnectionActivitySubcomponentFactoryProvider).put(AvailableWifiListActivity.class, (Provider) DaggerAppComponent.this.availableWifiListActivitySubcomponentFactoryProvider).put(AudioForegroundService.class, (Provider) DaggerAppComponent.this.audioForegroundServiceSubcomponentFactoryProvider).put(BelsanoForegroundService.class, (Provider) DaggerAppComponent.this.belsanoForegroundServiceSubcomponentFactoryProvider).put(MotionBackgroundService.class, (Provider) DaggerAppComponent.this.motionBackgroundServiceSubcomponentFactoryProvider).put(TouchBackgroundService.class, (Provider) DaggerAppComponent.this.touchBackgroundServiceSubcomponentFactoryProvider).put(LockApplicationBackgroundService.class, (Provider) DaggerAppComponent.this.lockApplicationBackgroundServiceSubcomponentFactoryProvider).put(CheckStatusServiceAndRestartIntentService.class, (Provider) DaggerAppComponent.this.checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider).put(ItemFragment.class, (Provider) itemFragmentSubcomponentFactoryProvider).put(PermissionsDialogFragment.class, (Provider) permissionsDialogFragmentSubcomponentFactoryProvider).build();
    }

    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      // Three view models keyed by class. The factory built from this map has no provider for any
      // other view model class.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(3).put(PlayerActivityViewModel.class, (Provider) playerActivityViewModelProvider).put(ItemPlayerViewModel.class, (Provider) itemPlayerViewModelProvider).put(PermissionsViewModel.class, (Provider) permissionsViewModelProvider).build();
    }

    private BelsanoPlayerViewModelFactory getBelsanoPlayerViewModelFactory() {
      return new BelsanoPlayerViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PlayerActivity activity) {
      this.itemFragmentSubcomponentFactoryProvider = new Provider<PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent.Factory>() {
        @Override
        public PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent.Factory get(
            ) {
          return new ItemFragmentSubcomponentFactory();
        }
      };
      this.permissionsDialogFragmentSubcomponentFactoryProvider = new Provider<PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory>() {
        @Override
        public PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory get(
            ) {
          return new PermissionsDialogFragmentSubcomponentFactory();
        }
      };
      // Every PlayerActivityViewModel built gets the held ScreenLockService,
      // PreferencePlayerService and AppStateRepository, so successive view models share them.
      this.playerActivityViewModelProvider = PlayerActivityViewModel_Factory.create(provideScreenLockServiceProvider, providePreferencePlayerServiceProvider, providesAppStateRepositoryProvider);
      // This view model's repository comes from a provider not wrapped in DoubleCheck, built from
      // Context. It is separate from providesAppStateRepositoryProvider, so it is not the
      // AppStateRepository instance the component holds.
      this.itemPlayerViewModelProvider = ItemPlayerViewModel_Factory.create(AppStatePreferenceRepository_Factory.create(provideContextProvider));
      // Reads the held StorageService, the same one the settings screens and the Belsano
      // foreground service see.
      this.permissionsViewModelProvider = PermissionsViewModel_Factory.create(provideStorageServiceProvider);
    }

    @Override
    public void inject(PlayerActivity activity) {
      injectPlayerActivity(activity);
    }

    /**
     * The base activity field gets an injector over the twelve-entry map, which lets ItemFragment
     * and PermissionsDialogFragment find their factories below.
     */
    private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      PlayerActivity_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
      return instance;
    }

    private final class ItemFragmentSubcomponentFactory implements PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent.Factory {
      @Override
      public PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent create(
          ItemFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new ItemFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields; it reads the enclosing PlayerActivity subcomponent's map and view model
     * providers.
     */
    private final class ItemFragmentSubcomponentImpl implements PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent {
      private ItemFragmentSubcomponentImpl(ItemFragment fragment) {

      }

      @Override
      public void inject(ItemFragment fragment) {
        injectItemFragment(fragment);
      }

      /**
       * The fragment's own injector also uses the twelve-entry map, and its view model factory
       * covers the three player view models, including ItemPlayerViewModel.
       */
      private ItemFragment injectItemFragment(ItemFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        ItemFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }

    /**
     * A separate class from the same-named factory inside SettingsActivitySubcomponentImpl. This
     * one is reached only when the dialog is attached under PlayerActivity, and it uses this
     * activity's map and view models.
     */
    private final class PermissionsDialogFragmentSubcomponentFactory implements PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory {
      @Override
      public PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent create(
          PermissionsDialogFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new PermissionsDialogFragmentSubcomponentImpl(fragment);
      }
    }

    private final class PermissionsDialogFragmentSubcomponentImpl implements PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent {
      private PermissionsDialogFragmentSubcomponentImpl(PermissionsDialogFragment fragment) {

      }

      @Override
      public void inject(PermissionsDialogFragment fragment) {
        injectPermissionsDialogFragment(fragment);
      }

      /**
       * Injects the DaggerDialogFragment base field and the view model factory. Both are built
       * over PlayerActivity's maps, so PermissionsViewModel comes from this subcomponent's
       * provider.
       */
      private PermissionsDialogFragment injectPermissionsDialogFragment(
          PermissionsDialogFragment instance) {
        DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        PermissionsDialogFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }
  }

  private final class ReconnectionActivitySubcomponentFactory implements ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent create(
        ReconnectionActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ReconnectionActivitySubcomponentImpl(activity);
    }
  }

  // Per-activity subcomponent for ReconnectionActivity, with one view model provider and no
  // fragment factories.
  private final class ReconnectionActivitySubcomponentImpl implements ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent {
    private Provider<ReconnectionViewModel> reconnectionViewModelProvider;

    private ReconnectionActivitySubcomponentImpl(ReconnectionActivity activity) {

      initialize(activity);

    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ReconnectionViewModel.class, (Provider) reconnectionViewModelProvider);
    }

    private BelsanoPlayerViewModelFactory getBelsanoPlayerViewModelFactory() {
      return new BelsanoPlayerViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ReconnectionActivity activity) {
      // ReconnectionViewModel needs only Context, so building one pulls in no held service.
      this.reconnectionViewModelProvider = ReconnectionViewModel_Factory.create(provideContextProvider);
    }

    @Override
    public void inject(ReconnectionActivity activity) {
      injectReconnectionActivity(activity);
    }

    /**
     * This subcomponent defines no injector method of its own, so the call resolves to the outer
     * component's method. The activity gets the ten-entry root map, which has no fragment classes.
     */
    private ReconnectionActivity injectReconnectionActivity(ReconnectionActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      ReconnectionActivity_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
      return instance;
    }
  }

  private final class SettingsActivitySubcomponentFactory implements ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent.Factory {
    @Override
    public ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent create(
        SettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingsActivitySubcomponentImpl(activity);
    }
  }

  // Per-activity subcomponent for SettingsActivity, holding factories for four fragment classes
  // and providers for four view models.
  private final class SettingsActivitySubcomponentImpl implements ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent {
    private Provider<SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent.Factory> settingsFragmentSubcomponentFactoryProvider;

    private Provider<PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory> permissionsDialogFragmentSubcomponentFactoryProvider;

    private Provider<LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent.Factory> lockFragmentSubcomponentFactoryProvider;

    private Provider<AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent.Factory> aboutDialogFragmentSubcomponentFactoryProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<PermissionsViewModel> permissionsViewModelProvider;

    private Provider<LockViewModel> lockViewModelProvider;

    private Provider<AboutViewModel> aboutViewModelProvider;

    private SettingsActivitySubcomponentImpl(SettingsActivity activity) {

      initialize(activity);

    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      // Fourteen entries: the ten root classes plus SettingsFragment, PermissionsDialogFragment,
      // LockFragment and AboutDialogFragment.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14).put(PlayerActivity.class, (Provider) DaggerAppComponent.this.playerActivitySubcomponentFactoryProvider).put(SettingsActivity.class, (Provider) DaggerAppComponent.this.settingsActivitySubcomponentFactoryProvider).put(ReconnectionActivity.class, (Provider) DaggerAppComponent.this.reconnectionActivitySubcomponentFactoryProvider).put(AvailableWifiListActivity.class, (Provider) DaggerAppComponent.this.availableWifiListActivitySubcomponentFactoryProvider).put(AudioForegroundService.class, (Provider) DaggerAppComponent.this.audioForegroundServiceSubcomponentFactoryProvider).put(BelsanoForegroundService.class, (Provider) DaggerAppComponent.this.belsanoForegroundServiceSubcomponentFactoryProvider).put(MotionBackgroundService.class, (Provider) DaggerAppComponent.this.motionBackgroundServiceSubcomponentFactoryProvider).put(TouchBackgroundService.class, (Provider) DaggerAppComponent.this.touchBackgroundServiceSubcomponentFactoryProvider).put(LockApplicationBackgroundService.class, (Provider) DaggerAppComponent.this.lockApplicationBackgroundServiceSubcomponentFactoryProvider).put(CheckStatusServiceAndRestartIntentService.class, (Provider) DaggerAppComponent.this.checkStatusServiceAndRestartIntentServiceSubcomponentFactoryProvider).put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentFactoryProvider).put(PermissionsDialogFragment.class, (Provider) permissionsDialogFragmentSubcomponentFactoryProvider).put(LockFragment.class, (Provider) lockFragmentSubcomponentFactoryProvider).put(AboutDialogFragment.class, (Provider) aboutDialogFragmentSubcomponentFactoryProvider).build();
    }

    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      // Four view models keyed by class. The settings, lock and about screens, and this activity's
      // permissions dialog, all draw from this one map.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(4).put(SettingsViewModel.class, (Provider) settingsViewModelProvider).put(PermissionsViewModel.class, (Provider) permissionsViewModelProvider).put(LockViewModel.class, (Provider) lockViewModelProvider).put(AboutViewModel.class, (Provider) aboutViewModelProvider).build();
    }

    private BelsanoPlayerViewModelFactory getBelsanoPlayerViewModelFactory() {
      return new BelsanoPlayerViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SettingsActivity activity) {
      this.settingsFragmentSubcomponentFactoryProvider = new Provider<SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent.Factory>() {
        @Override
        public SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent.Factory get(
            ) {
          return new SettingsFragmentSubcomponentFactory();
        }
      };
      this.permissionsDialogFragmentSubcomponentFactoryProvider = new Provider<PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory>() {
        @Override
        public PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory get(
            ) {
          return new PermissionsDialogFragmentSubcomponentFactory();
        }
      };
      this.lockFragmentSubcomponentFactoryProvider = new Provider<LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent.Factory>() {
        @Override
        public LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent.Factory get(
            ) {
          return new LockFragmentSubcomponentFactory();
        }
      };
      this.aboutDialogFragmentSubcomponentFactoryProvider = new Provider<AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent.Factory>() {
        @Override
        public AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent.Factory get(
            ) {
          return new AboutDialogFragmentSubcomponentFactory();
        }
      };
      // SettingsViewModel reads the held StartPlayerService and StorageService.
      this.settingsViewModelProvider = SettingsViewModel_Factory.create(provideStartPlayerServiceProvider, provideStorageServiceProvider);
      // Same factory call as in PlayerActivitySubcomponentImpl but a separate provider object.
      // Both read the same held StorageService.
      this.permissionsViewModelProvider = PermissionsViewModel_Factory.create(provideStorageServiceProvider);
      // The LockService chain runs through the installed-app DAO to the database, which is built
      // on first use here if nothing has built it yet.
      this.lockViewModelProvider = LockViewModel_Factory.create(provideLockServiceProvider);
      // AboutViewModel is the entry point to VersionService. Opening the about dialog for the
      // first time builds the whole network chain.
      this.aboutViewModelProvider = AboutViewModel_Factory.create(provideVersionServiceProvider);
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    /**
     * The base activity field gets the fourteen-entry injector, so all four fragment classes above
     * can be injected when attached here.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      SettingsActivity_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
      return instance;
    }

    private final class SettingsFragmentSubcomponentFactory implements SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent.Factory {
      @Override
      public SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent create(
          SettingsFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new SettingsFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields; it reads the enclosing settings subcomponent's providers.
     */
    private final class SettingsFragmentSubcomponentImpl implements SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent {
      private SettingsFragmentSubcomponentImpl(SettingsFragment fragment) {

      }

      @Override
      public void inject(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
      }

      /**
       * SettingsFragment sets a child fragment injector field instead of an android injector
       * field, then the view model factory. Both are built over this activity's maps.
       */
      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        DaggerPreferenceFragmentCompat_MembersInjector.injectChildFragmentInjector(instance, getDispatchingAndroidInjectorOfObject());
        SettingsFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }

    private final class PermissionsDialogFragmentSubcomponentFactory implements PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.Factory {
      @Override
      public PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent create(
          PermissionsDialogFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new PermissionsDialogFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields. Being inside SettingsActivitySubcomponentImpl, its injector and view model
     * factory read the settings maps, not the player ones.
     */
    private final class PermissionsDialogFragmentSubcomponentImpl implements PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent {
      private PermissionsDialogFragmentSubcomponentImpl(PermissionsDialogFragment fragment) {

      }

      @Override
      public void inject(PermissionsDialogFragment fragment) {
        injectPermissionsDialogFragment(fragment);
      }

      private PermissionsDialogFragment injectPermissionsDialogFragment(
          PermissionsDialogFragment instance) {
        DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        PermissionsDialogFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }

    private final class LockFragmentSubcomponentFactory implements LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent.Factory {
      @Override
      public LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent create(
          LockFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new LockFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields; the LockViewModel it can reach comes from the settings subcomponent's
     * provider.
     */
    private final class LockFragmentSubcomponentImpl implements LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent {
      private LockFragmentSubcomponentImpl(LockFragment fragment) {

      }

      @Override
      public void inject(LockFragment fragment) {
        injectLockFragment(fragment);
      }

      /**
       * Injects the DaggerFragment base field with the fourteen-entry injector and the view model
       * factory over the four settings view models.
       */
      private LockFragment injectLockFragment(LockFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        LockFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }

    private final class AboutDialogFragmentSubcomponentFactory implements AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent.Factory {
      @Override
      public AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent create(
          AboutDialogFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new AboutDialogFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Has no fields; it shares the settings subcomponent's maps and its AboutViewModel provider.
     */
    private final class AboutDialogFragmentSubcomponentImpl implements AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent {
      private AboutDialogFragmentSubcomponentImpl(AboutDialogFragment fragment) {

      }

      @Override
      public void inject(AboutDialogFragment fragment) {
        injectAboutDialogFragment(fragment);
      }

      /**
       * The view model factory injected here is what eventually requests AboutViewModel and,
       * through it, VersionService.
       */
      private AboutDialogFragment injectAboutDialogFragment(AboutDialogFragment instance) {
        DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        AboutDialogFragment_MembersInjector.injectViewModelFactory(instance, getBelsanoPlayerViewModelFactory());
        return instance;
      }
    }
  }

  private final class TouchBackgroundServiceSubcomponentFactory implements ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent create(
        TouchBackgroundService service) {
      Preconditions.checkNotNull(service);
      return new TouchBackgroundServiceSubcomponentImpl(service);
    }
  }

  // Has no fields; its three values come from held providers.
  private final class TouchBackgroundServiceSubcomponentImpl implements ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent {
    private TouchBackgroundServiceSubcomponentImpl(TouchBackgroundService service) {

    }

    @Override
    public void inject(TouchBackgroundService service) {
      injectTouchBackgroundService(service);
    }

    /**
     * It is not given AppStatusService directly, though the AutoLaunchService it gets is built
     * with it. AppStateRepository and DeviceSettingsRepository are already cached by the time the
     * later two calls run.
     */
    private TouchBackgroundService injectTouchBackgroundService(TouchBackgroundService instance) {
      TouchBackgroundService_MembersInjector.injectAutoLaunchService(instance, provideAutoLaunchServiceProvider.get());
      TouchBackgroundService_MembersInjector.injectDeviceSettingsRepository(instance, providesDeviceSettingsRepositoryProvider.get());
      TouchBackgroundService_MembersInjector.injectAppStateRepository(instance, providesAppStateRepositoryProvider.get());
      return instance;
    }
  }

  private final class MotionBackgroundServiceSubcomponentFactory implements ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent.Factory {
    @Override
    public ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent create(
        MotionBackgroundService service) {
      Preconditions.checkNotNull(service);
      return new MotionBackgroundServiceSubcomponentImpl(service);
    }
  }

  // Has no fields; its two values come from held providers.
  private final class MotionBackgroundServiceSubcomponentImpl implements ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent {
    private MotionBackgroundServiceSubcomponentImpl(MotionBackgroundService service) {

    }

    @Override
    public void inject(MotionBackgroundService service) {
      injectMotionBackgroundService(service);
    }

    /**
     * It gets no AppStateRepository directly, although building AutoLaunchService creates or
     * reuses one. DeviceSettingsRepository is cached by then, since AutoLaunchService reads it.
     */
    private MotionBackgroundService injectMotionBackgroundService(MotionBackgroundService instance) {
      MotionBackgroundService_MembersInjector.injectAutoLaunchService(instance, provideAutoLaunchServiceProvider.get());
      MotionBackgroundService_MembersInjector.injectDeviceSettingsRepository(instance, providesDeviceSettingsRepositoryProvider.get());
      return instance;
    }
  }
}
