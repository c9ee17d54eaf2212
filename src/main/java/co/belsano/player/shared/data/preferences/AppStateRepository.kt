/*
 * Contract for app-wide state flags, credentials and paths, plus an observable that signals that
 * something changed without saying what.
 */
package co.belsano.player.shared.data.preferences

import io.reactivex.Observable

interface AppStateRepository {
    /**
     * Emits Unit only as a change tick; readers re-read the properties they need.
     */
    val observable: Observable<Unit>
    var isScreenOffFromAdminTask: Boolean
    var shouldAvoidTurnScreenOn: Boolean
    var isScreenOn: Boolean
    var isIdle: Boolean
    var isDrawOverlaysGranted: Boolean
    var isAudioPlaying: Boolean
    var isCaptureScreenActivated: Boolean
    var isLockedAppRunning: Boolean
    var phoneHasBeenUnlocked: Boolean
    var isInBackground: Boolean
    var isUserInteracting: Boolean
    var storageRootPath: String
    var token: String?
    var accessKey: String?
    var secretKey: String?
    var latestVersionUrl: String?
    var onBackPressed: Boolean

    fun clear()
}
