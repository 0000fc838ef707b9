/*
 * Declares a ViewModel holding a BrochureTracker and dispatchers; it defines no methods of its
 * own.
 */
package com.torritro.folderfan.activities.main.fragments.categories

import androidx.lifecycle.ViewModel
import brochuretracker.BrochureTracker
import core.AppDispatchers

class BrochureStatsViewModel(
    private val brochureTracker: BrochureTracker,
    private val dispatchers: AppDispatchers,
) : ViewModel()
