/*
 * Exposes the stored audio channel content and the list of audio items as RxJava Observables.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.audio.AudioItem
import co.belsano.player.model.persistence.AudioChannelContentEntity

import io.reactivex.Observable

interface AudioService {
    val audioChannel: Observable<AudioChannelContentEntity>
    val audioItemList: Observable<List<AudioItem>>
}
