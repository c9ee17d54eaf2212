/*
 * Runs a started foreground service that plays a looping playlist of audio items with ExoPlayer
 * and shows a media notification for it. onCreate builds the player over one shared
 * ConcatenatingMediaSource, attaches the notification manager to that player, and then subscribes
 * to AudioService. Each emitted item list replaces the playlist contents, while channel emissions
 * set stream volume and the notification's channel name. Player state changes and errors update
 * AppStateRepository.isAudioPlaying and push the current item's audioId into audioFailureInput,
 * and onDestroy releases the player the same way.
 */
package co.belsano.player.services

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import co.belsano.R
import co.belsano.player.legacy.core.utilities.ServicesUtilities
import co.belsano.player.model.audio.AudioItem
import co.belsano.player.services.util.AudioChannelDescriptionAdapter
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.domain.AudioChannelPlayingStatusService
import co.belsano.player.shared.domain.AudioService
import co.belsano.player.ui.util.AudioUtil

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import dagger.android.DaggerService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.apache.log4j.Logger

class AudioForegroundService : DaggerService(), Player.EventListener, PlayerNotificationManager.NotificationListener {

    @Inject
    lateinit var audioService: AudioService

    @Inject
    lateinit var audioChannelPlayingStatusService: AudioChannelPlayingStatusService

    @Inject
    lateinit var appStateRepository: AppStateRepository

    /**
     * Null until onCreate runs and again after releaseExoPlayer, which is why every use goes
     * through a safe call.
     */
    private var player: SimpleExoPlayer? = null

    private var playerNotificationManager: PlayerNotificationManager? = null

    private val logger = Logger.getLogger(AudioForegroundService::class.java)

    /**
     * Holds the channel name and the playable item list; the list doubles as the lookup table from
     * player window index to AudioItem.
     */
    private val audioChannelDescriptionAdapter = AudioChannelDescriptionAdapter(this)

    /**
     * One source instance for the whole service lifetime, prepared once and afterwards mutated in
     * place by the item subscription.
     */
    private val concatenatingMediaSource = ConcatenatingMediaSource()

    private val disposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        logger.info("🔈 Audio service has been CREATED")

        // Order matters: the player must exist before createNotification hands it to the
        // notification manager, and it is prepared before subscribe starts filling the playlist.
        initializeExoPlayer()
        createNotification()

        subscribe()
    }

    override fun onDestroy() {
        logger.info("🔈 Audio service has been DESTROYED")

        releaseExoPlayer()
        // Stops the two AudioService subscriptions collected in disposable.
        disposable.clear()

        super.onDestroy()
    }

    private fun subscribe() {
        audioService.audioChannel
            .observeOn(Schedulers.newThread())
            .subscribe(
                { audioChannel ->

                    if (audioChannel.audioChannelId != 0) {
                        // Channel id 0 leaves the device stream volume unchanged; any other
                        // channel applies its own volume.
                        setVolumeChannel(audioChannel.volume)
                    }

                    // Passed to the description adapter that the notification manager was built
                    // with.
                    audioChannelDescriptionAdapter.audioChannel = audioChannel.name

                    logger.info("🔈 New audio channel set: ${audioChannel.name}")
                },
                { error ->
                    logger.error("🔈 Error trying to get audio channel", error)
                }
            )
            .addTo(disposable)

        audioService.audioItemList
            .observeOn(Schedulers.newThread())
            .subscribe(
                { audioItems ->
                    logger.info("🔈 Audio channel list changed")

                    // Each emission replaces the whole playlist rather than merging into it.
                    concatenatingMediaSource.clear()

                    if (audioItems.isEmpty()) {
                        // With no items the playlist stays cleared and the app state is marked as
                        // not playing.
                        appStateRepository.isAudioPlaying = false
                    } else {
                        // Items with a blank path produce null and are dropped, so the playlist
                        // can have fewer windows than the emitted list has items.
                        concatenatingMediaSource.addMediaSources(
                            audioItems
                                .mapNotNull { buildMediaSource(it) }
                                .toList(),
                            // ExoPlayer 2.14 stays ENDED after preparing the empty playlist: restart it once items arrive.
                            Handler(Looper.getMainLooper())
                        ) { player?.takeIf { it.playbackState == Player.STATE_ENDED }?.seekToDefaultPosition() }

                        // Filtering on the same blank-path rule as buildMediaSource keeps this
                        // list index-aligned with the player's windows, which getActualMediaId and
                        // setVolumeAudioItem rely on.
                        audioChannelDescriptionAdapter.audioItemList = audioItems.filter { it.path.isNotBlank() }
                    }
                },
                { error ->
                    logger.error("🔈 Error trying to get audio channel items", error)
                }
            )
            .addTo(disposable)
    }

    private fun initializeExoPlayer() {
        player = SimpleExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector()).build()

        player?.apply {
            addListener(this@AudioForegroundService)
            // REPEAT_MODE_ALL loops the whole playlist, and playWhenReady starts playback as soon
            // as a window becomes ready.
            repeatMode = Player.REPEAT_MODE_ALL
            playWhenReady = true
            // Prepared here while the source is still empty; later list changes mutate the same
            // source without preparing again.
            prepare(concatenatingMediaSource)
        }
    }

    private fun createNotification() {
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            this,
            NOTIFICATION_CHANNEL_ID,
            R.string.audio_player_notification_channel_name,
            R.string.audio_player_notification_channel_name,
            NOTIFICATION_ID,
            audioChannelDescriptionAdapter,
            this
        ).apply {
            // Navigation buttons are hidden in both the compact and the expanded notification.
            setUseNavigationActionsInCompactView(false)
            setUseNavigationActions(false)
            setPlayer(player)
        }
    }

    private fun buildMediaSource(audioItem: AudioItem) : MediaSource? {
        // The data source sends a user agent built from APPLICATION_NAME.
        return DefaultDataSourceFactory(this, Util.getUserAgent(this, APPLICATION_NAME))
            .let { dataSourceFactory ->

                if (audioItem.path.isNotBlank()) {
                    Uri.parse(audioItem.path)
                        .let { uri ->

                            ProgressiveMediaSource.Factory(dataSourceFactory)
                                .setTag(audioItem.itemId)
                                .createMediaSource(uri)
                                .let { mediaSource ->

                                    if (audioItem.duration == 0) {
                                        // A duration of 0 plays the full file unclipped.
                                        mediaSource
                                    } else {
                                        // Duration is in seconds and becomes the clip end
                                        // position, e.g. 30 gives an end of 30,000,000
                                        // microseconds from the start.
                                        ClippingMediaSource(mediaSource, TimeUnit.SECONDS.toMicros(audioItem.duration.toLong()))
                                    }
                                }
                        }
                } else {
                    null
                }
            }
    }

    private fun setVolumeChannel(volumeChannel: Int) {
        AudioUtil.setStreamVolume(this, volumeChannel)
    }

    private fun setVolumeAudioItem(currentItem: Int) {
        // Looks up the per-item volume by window index; an empty list or an index past its end
        // leaves the player volume unchanged.
        audioChannelDescriptionAdapter.audioItemList
            .takeIf { audioItemList -> audioItemList.isNotEmpty() && currentItem < audioItemList.size }
            ?.let { audioItemList ->

                player?.volume = AudioUtil.getVolumeMedia(audioItemList[currentItem].volume)
            }
    }

    private fun releaseExoPlayer() {
        // Detached first so the notification manager no longer drives the player that is about to
        // be released.
        playerNotificationManager?.setPlayer(null)

        // Read before release because getActualMediaId returns null once player is null.
        val actualMediaId = getActualMediaId()
        player?.release()
        player = null

        appStateRepository.isAudioPlaying = false

        // Teardown is reported through audioFailureInput for whichever item was current.
        actualMediaId?.let {
            audioChannelPlayingStatusService.audioFailureInput.onNext(it)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Whenever the player reaches READY, the current window's item volume is applied.
        if (playbackState == Player.STATE_READY) {
            player?.let { exoPlayer ->
                setVolumeAudioItem(exoPlayer.currentWindowIndex)
            }

            if (playWhenReady) {
                appStateRepository.isAudioPlaying = true
            } else {
                // Being ready while paused is treated as a failure of the current item.
                appStateRepository.isAudioPlaying = false

                getActualMediaId()?.let {
                    audioChannelPlayingStatusService.audioFailureInput.onNext(it)
                }
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        appStateRepository.isAudioPlaying = false

        getActualMediaId()?.let {
            audioChannelPlayingStatusService.audioFailureInput.onNext(it)
        }

        error?.let {
            logger.error("🔈 Audio playback error", it)
        }
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Dismissing the notification ends the service.
        stopSelf()
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // Promotes the service to the foreground with each posted notification, which a service
        // launched through startForegroundService on Android O and later must do.
        startForeground(notificationId, notification)
    }

    private fun getActualMediaId() = player?.let { exoPlayer ->
        audioChannelDescriptionAdapter.audioItemList.getOrNull(exoPlayer.currentWindowIndex)?.audioId
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * START_STICKY asks the system to recreate the service after it is killed, so onCreate runs
     * again and rebuilds the player.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    companion object {
        private const val NOTIFICATION_ID = 22
        private const val NOTIFICATION_CHANNEL_ID = "AUDIO_PLAYER_CHANNEL_ID"
        private const val APPLICATION_NAME = "audio-player-belsano"

        @JvmStatic
        fun startAudioForegroundService(context: Context) {
            // Does nothing while an instance is already running, so repeated calls send no extra
            // start intents; on Android O and later the start goes through startForegroundService.
            if (!ServicesUtilities.isServiceRunning(context, AudioForegroundService::class.java.name)) {
                Intent(context, AudioForegroundService::class.java)
                    .let { intent ->

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent)
                        } else {
                            context.startService(intent)
                        }
                    }
            }
        }

        @JvmStatic
        fun restartAudioForegroundService(context: Context) {
            context.stopService(Intent(context, AudioForegroundService::class.java))
            startAudioForegroundService(context)
        }
    }
}
