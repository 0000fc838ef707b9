/*
 * Forwards events and screen views to Analytics, one logger call per method, each independent of
 * the others and of call order.
 */
package com.torritro.folderfan.activities.brochure.fragments.brochure

import analytics.AdminAnalytics
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.ScreenView
import androidx.lifecycle.ViewModel
import core.Clock
import stats.PageStatsHelper

open class AnalyticsViewModel(
    private val pageStatsHelper: PageStatsHelper,
    private val analytics: Analytics,
    private val adminAnalytics: AdminAnalytics,
    private val clock: Clock,
) : ViewModel() {

    private var firstRun = true

    private val pageDurations = mutableMapOf<String, Long>()

    fun trackDefaultEvent() {
        analytics.logEvent(AnalyticsEvent.Default)
    }

    /**
     * Maps the flag to one of two events: true logs Enabled, false logs Disabled.
     */
    fun trackToggleEvent(enabled: Boolean) {
        analytics.logEvent(
            if (enabled) AnalyticsEvent.Enabled else AnalyticsEvent.Disabled
        )
    }

    /**
     * Passes the screen view to the logger unchanged.
     */
    fun trackScreenView(screenView: ScreenView) {
        analytics.logScreenView(screenView)
    }

    private companion object
}
