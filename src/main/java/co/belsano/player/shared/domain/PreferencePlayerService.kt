/*
 * Declares a Boolean stream, captureScreenActivated, for implementations to supply.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable

interface PreferencePlayerService {
    val captureScreenActivated: Observable<Boolean>
}
