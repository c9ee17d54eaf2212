/*
 * Turns activity events into output streams. Skip and connect-me events pass straight through
 * their subjects unchanged, while each load request is mapped to an hours value computed from
 * preferences at that moment.
 */
package co.belsano.player.ui.main

import android.content.Context
import androidx.lifecycle.ViewModel
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class ReconnectionViewModel @Inject constructor(
        val context: Context
) : ViewModel() {

    companion object {
        const val CONVERSION_FACTOR_TO_TWENTY_FOUR_HOURS = 24
    }

    val loadReconnectionInfoInput: PublishSubject<Unit> = PublishSubject.create()
    val skipEventInput: PublishSubject<Unit> = PublishSubject.create()
    val connectMeEventInput: PublishSubject<Unit> = PublishSubject.create()

    /**
     * reconnectInfo runs on every emission for every subscriber, so the value is never cached.
     */
    val loadReconnectionInfoOutput: Observable<String> = loadReconnectionInfoInput
            .map { reconnectInfo() }

    val skipButtonClickedOutput: Observable<Unit> = skipEventInput
    val connectMeClickedOutput: Observable<Unit> = connectMeEventInput

    private fun reconnectInfo(): String {
        val belsanoPreferences = BelsanoPreferences(context)
        // Example: 30 days available minus 7 days of inactivity gives 23 days, so 23 × 24 = 552
        // hours; the result is negative if the inactivity limit is larger.
        val daysBeforeLicenseIsRemoved =
                belsanoPreferences.availableTimeForReconnectionBeforeRemovingLicense -
                        belsanoPreferences.maximumDaysOfInactivity
        val hoursBeforeLicenseIsRemoved =
                daysBeforeLicenseIsRemoved * CONVERSION_FACTOR_TO_TWENTY_FOUR_HOURS

        return hoursBeforeLicenseIsRemoved.toString()
    }

}
