/*
 * Holds audio failure messages in a BehaviorSubject and exposes that same subject as the output,
 * so a late subscriber gets the most recent message first.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultAudioChannelPlayingStatusService @Inject constructor() : AudioChannelPlayingStatusService {

    override val audioFailureInput: BehaviorSubject<String> = BehaviorSubject.create()
    override val audioFailureOutput: Observable<String> = audioFailureInput

    companion object {

        @JvmStatic
        @Volatile
        private var INSTANCE: AudioChannelPlayingStatusService? = null

        /**
         * Double-checked locking: the Volatile field is read without a lock, and only a null
         * result enters the synchronized block, which checks again before creating the instance.
         */
        @JvmStatic
        fun getInstance(): AudioChannelPlayingStatusService {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DefaultAudioChannelPlayingStatusService().also { INSTANCE = it }
            }
        }
    }
}
