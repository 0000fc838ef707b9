/*
 * Records the user's GDPR choice and passes per-provider consent on to tracking. Both accept and
 * deny store the decision and send an analytics event on the calling thread. They then launch
 * background work that updates the consent layer.
 */
package com.torritro.folderfan.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torritro.folderfan.onboarding.GdprTracking
import kotlinx.coroutines.launch
import od.UserPropertiesRepository
import pd.AppDispatchers
import ra.Analytics
import ra.AnalyticsEvent
import xb.TrackingProvider

class GdprViewModel(
    private val userPropertiesRepository: UserPropertiesRepository,
    private val gdprTracking: GdprTracking,
    private val analytics: Analytics,
    private val dispatchers: AppDispatchers,
) : ViewModel() {

    /**
     * @param tracking - Cyrifen only
     */
    fun accept(tracking: Boolean, marketing: Boolean) {
        userPropertiesRepository.acceptGdpr()
        analytics.track(AnalyticsEvent.GdprAccepted)
        // The consent update is launched only after the repository and analytics calls have
        // returned.
        viewModelScope.launch(dispatchers.background) {
            // Each provider goes into exactly one list: tracking decides CYRIFEN and marketing
            // decides APPSFLYER.
            val accepted = mutableListOf<TrackingProvider>()
            val denied = mutableListOf<TrackingProvider>()
            if (tracking) {
                accepted.add(TrackingProvider.CYRIFEN)
            } else {
                denied.add(TrackingProvider.CYRIFEN)
            }
            if (marketing) {
                accepted.add(TrackingProvider.APPSFLYER)
            } else {
                denied.add(TrackingProvider.APPSFLYER)
            }
            // Both lists go to setConsents in this order. With tracking true and marketing false,
            // the first call gets [CYRIFEN] and the second gets [APPSFLYER].
            gdprTracking.setConsents(accepted)
            gdprTracking.setConsents(denied)
        }
    }

    fun deny() {
        userPropertiesRepository.denyGdpr()
        analytics.track(AnalyticsEvent.GdprDenied)
        viewModelScope.launch(dispatchers.background) {
            // Deny calls reset instead of building per-provider lists.
            gdprTracking.reset()
        }
    }
}
