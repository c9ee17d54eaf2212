/*
 * Tells Dagger how to build the shared data layer and domain services, each scoped as a singleton
 * within its component. One PlayerRoomDatabase feeds the named DAO bindings, and Context feeds the
 * named repositories. The service providers request those same bindings by matching @Named
 * qualifiers and wrap them in their Default implementations. Context, AppStateRepository,
 * DeviceSettingsRepository and ApiProvider are requested but not provided in this module, so the
 * component must bind them elsewhere or the graph fails to compile.
 */
package co.belsano.player.shared.di

import android.content.Context
import co.belsano.player.shared.data.dao.AdminTaskDao
import co.belsano.player.shared.data.dao.AudioChannelContentDao
import co.belsano.player.shared.data.dao.AudioItemDao
import co.belsano.player.shared.data.dao.ContentSessionDao
import co.belsano.player.shared.data.dao.DataSourceDao
import co.belsano.player.shared.data.dao.InstalledAppDao
import co.belsano.player.shared.data.dao.UserSessionDao
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.shared.data.storage.DefaultFileRepository
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository
import co.belsano.player.shared.data.storage.FileRepository
import co.belsano.player.shared.data.storage.StorageStatusRepository
import co.belsano.player.shared.domain.AppStatusService
import co.belsano.player.shared.domain.AudioChannelPlayingStatusService
import co.belsano.player.shared.domain.AudioService
import co.belsano.player.shared.domain.AutoLaunchService
import co.belsano.player.shared.domain.AvailableNetworkService
import co.belsano.player.shared.domain.DataSourceService
import co.belsano.player.shared.domain.DefaultAppStatusService
import co.belsano.player.shared.domain.DefaultAudioChannelPlayingStatusService
import co.belsano.player.shared.domain.DefaultAudioService
import co.belsano.player.shared.domain.DefaultAutoLaunchService
import co.belsano.player.shared.domain.DefaultAvailableNetworkService
import co.belsano.player.shared.domain.DefaultDataSourceService
import co.belsano.player.shared.domain.DefaultDownloadManagerRepository
import co.belsano.player.shared.domain.DefaultLockService
import co.belsano.player.shared.domain.DefaultPreferencePlayerService
import co.belsano.player.shared.domain.DefaultScreenLockService
import co.belsano.player.shared.domain.DefaultStartPlayerService
import co.belsano.player.shared.domain.DefaultStorageService
import co.belsano.player.shared.domain.DefaultVersionService
import co.belsano.player.shared.domain.DownloadManagerRepository
import co.belsano.player.shared.domain.LockService
import co.belsano.player.shared.domain.PreferencePlayerService
import co.belsano.player.shared.domain.ScreenLockService
import co.belsano.player.shared.domain.StartPlayerService
import co.belsano.player.shared.domain.StorageService
import co.belsano.player.shared.domain.VersionService
import co.belsano.player.shared.network.ApiProvider
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.shared.util.DefaultHardwareInformationRepository
import co.belsano.player.shared.util.DefaultWifiRepository
import co.belsano.player.shared.util.HardwareInformationRepository
import co.belsano.player.shared.util.WifiRepository
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class SharedModule {
    @Provides
    @Singleton
    fun provideDatabase(context: Context): PlayerRoomDatabase {
        return PlayerRoomDatabase.getInstance(context)
    }

    @Provides
    @Singleton
    @Named("installedAppDao")
    internal fun provideInstalledAppDao(playerRoomDatabase: PlayerRoomDatabase): InstalledAppDao {
        return playerRoomDatabase.installedAppDao()
    }

    @Provides
    @Singleton
    @Named("dataSourceDao")
    internal fun provideDataSourceDao(playerRoomDatabase: PlayerRoomDatabase): DataSourceDao {
        return playerRoomDatabase.dataSourceDao()
    }

    @Provides
    @Singleton
    @Named("audioChannelContentDao")
    internal fun provideAudioChannelContentDao(playerRoomDatabase: PlayerRoomDatabase): AudioChannelContentDao {
        return playerRoomDatabase.audioChannelContentDao()
    }

    @Provides
    @Singleton
    @Named("audioItemDao")
    internal fun provideAudioItemDao(playerRoomDatabase: PlayerRoomDatabase): AudioItemDao {
        return playerRoomDatabase.audioItemDao()
    }

    @Provides
    @Singleton
    @Named("adminTaskDao")
    internal fun provideAdminTaskDao(playerRoomDatabase: PlayerRoomDatabase): AdminTaskDao {
        return playerRoomDatabase.adminTaskDao()
    }

    @Provides
    @Singleton
    @Named("userSessionDao")
    internal fun provideUserSessionDao(playerRoomDatabase: PlayerRoomDatabase): UserSessionDao {
        return playerRoomDatabase.userSessionDao()
    }

    @Provides
    @Singleton
    @Named("contentSessionDao")
    internal fun provideContentSessionDao(playerRoomDatabase: PlayerRoomDatabase): ContentSessionDao {
        return playerRoomDatabase.contentSessionDao()
    }

    @Provides
    @Singleton
    @Named("wifiRepository")
    fun provideWifiRepository(context: Context): WifiRepository {
        return DefaultWifiRepository(context)
    }

    /**
     * Obtained through getInstance rather than a constructor, like the database, the file
     * repository and the playing-status service.
     */
    @Provides
    @Singleton
    @Named("storageStatusRepository")
    fun provideStorageStatusRepository(context: Context): StorageStatusRepository {
        return DefaultStorageStatusRepository.getInstance(context)
    }

    @Provides
    @Singleton
    @Named("fileRepository")
    fun provideFileRepository(context: Context): FileRepository {
        return DefaultFileRepository.getInstance(context)
    }

    /**
     * This download repository is consumed only by provideVersionService in this module.
     */
    @Provides
    @Singleton
    @Named("downloadManagerRepository")
    fun provideDownloadManagerRepository(context: Context): DownloadManagerRepository {
        return DefaultDownloadManagerRepository(context)
    }

    @Provides
    @Singleton
    @Named("hardwareInformationRepository")
    fun provideHardwareInformationRepository(context: Context): HardwareInformationRepository {
        return DefaultHardwareInformationRepository(context)
    }

    @Provides
    @Singleton
    fun provideAudioService(@Named("audioChannelContentDao") audioChannelDao: AudioChannelContentDao,
                            @Named("audioItemDao") audioItemDao: AudioItemDao,
                            appStateRepository: AppStateRepository,
                            @Named("fileRepository") fileRepository: FileRepository): AudioService {
        return DefaultAudioService(audioChannelDao,
                audioItemDao,
                appStateRepository,
                fileRepository)
    }

    /**
     * Receives the installedAppDao singleton; a different name string would resolve to no binding.
     */
    @Provides
    @Singleton
    fun provideLockService(@Named("installedAppDao") installedAppDao: InstalledAppDao): LockService {
        return DefaultLockService(installedAppDao)
    }

    /**
     * Wraps the named Wi-Fi repository. This is the only consumer of that binding in this module.
     */
    @Provides
    @Singleton
    fun provideAvailableNetworkService(@Named("wifiRepository") wifiRepository: WifiRepository): AvailableNetworkService {
        return DefaultAvailableNetworkService(wifiRepository)
    }

    /**
     * Receives the same DataSourceDao singleton that the database created through
     * provideDataSourceDao.
     */
    @Provides
    @Singleton
    fun provideDataSourceService(@Named("dataSourceDao") dataSourceDao: DataSourceDao): DataSourceService {
        return DefaultDataSourceService(dataSourceDao)
    }

    /**
     * Built on the adminTaskDao binding, so it shares that DAO instance with any other injection
     * of the same name.
     */
    @Provides
    @Singleton
    fun provideScreenLockService(@Named("adminTaskDao") adminTaskDao: AdminTaskDao): ScreenLockService {
        return DefaultScreenLockService(adminTaskDao)
    }

    /**
     * This singleton is also passed to provideAutoLaunchService, so both consumers see the same
     * AppStatusService object.
     */
    @Provides
    @Singleton
    fun provideAppStatusService(appStateRepository: AppStateRepository): AppStatusService {
        return DefaultAppStatusService(appStateRepository)
    }

    /**
     * Depends on the AppStatusService binding above, so Dagger obtains or reuses that singleton
     * before calling this method. Its other two arguments come from unqualified bindings outside
     * this module.
     */
    @Provides
    @Singleton
    fun provideAutoLaunchService(deviceSettingsRepository: DeviceSettingsRepository,
                                 appStateRepository: AppStateRepository,
                                 appStatusService: AppStatusService): AutoLaunchService {
        return DefaultAutoLaunchService(deviceSettingsRepository, appStateRepository, appStatusService)
    }

    @Provides
    @Singleton
    fun providePreferencePlayerService(appStateRepository: AppStateRepository): PreferencePlayerService {
        return DefaultPreferencePlayerService(appStateRepository)
    }

    /**
     * Receives the same storage status and file repository singletons that VersionService and
     * AudioService get. State held inside those repositories is therefore shared across all three
     * services.
     */
    @Provides
    @Singleton
    fun provideStorageService(deviceSettingsRepository: DeviceSettingsRepository,
                              appStateRepository: AppStateRepository,
                              @Named("storageStatusRepository") storageStatusRepository: StorageStatusRepository,
                              @Named("fileRepository") fileRepository: FileRepository): StorageService {
        return DefaultStorageService(deviceSettingsRepository,
                appStateRepository,
                storageStatusRepository,
                fileRepository)
    }

    /**
     * Needs nothing from the graph and returns whatever
     * DefaultAudioChannelPlayingStatusService.getInstance() yields, cached by the component.
     */
    @Provides
    @Singleton
    fun provideAudioChannelPlayingStatusService(): AudioChannelPlayingStatusService {
        return DefaultAudioChannelPlayingStatusService.getInstance()
    }

    /**
     * Like the preference and app status services, this depends only on AppStateRepository.
     */
    @Provides
    @Singleton
    fun provideStartPlayerService(appStateRepository: AppStateRepository): StartPlayerService {
        return DefaultStartPlayerService(appStateRepository)
    }

    /**
     * The only provider here that needs ApiProvider and the download manager repository. It reuses
     * the storage status repository singleton that provideStorageService also receives.
     */
    @Provides
    @Singleton
    fun provideVersionService(appStateRepository: AppStateRepository,
                              @Named("storageStatusRepository") storageStatusRepository: StorageStatusRepository,
                              @Named("downloadManagerRepository") downloadManagerRepository: DownloadManagerRepository,
                              apiProvider: ApiProvider): VersionService {
        return DefaultVersionService(appStateRepository, storageStatusRepository, downloadManagerRepository, apiProvider)
    }
}
