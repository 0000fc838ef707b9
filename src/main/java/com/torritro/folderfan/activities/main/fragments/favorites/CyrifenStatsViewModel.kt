/*
 * Declares a ViewModel holding a CyrifenTracker, dispatchers and a SavedStateHandle, but it
 * defines no methods of its own.
 */
package com.torritro.folderfan.activities.main.fragments.favorites

import cyrifen.CyrifenTracker
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import core.AppDispatchers

class CyrifenStatsViewModel(
    private val dispatchers: AppDispatchers,
    private val cyrifenTracker: CyrifenTracker,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private companion object
}
