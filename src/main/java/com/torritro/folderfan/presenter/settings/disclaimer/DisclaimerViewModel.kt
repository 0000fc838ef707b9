/*
 * Loads the disclaimer off the main thread and publishes the outcome as a read-only StateFlow of
 * DisclaimerUiState. fetchDisclaimer sets loading, gets a DisclaimerAction from the repository on
 * the background dispatcher, then reduce folds it into state.
 */
package com.torritro.folderfan.presenter.settings.disclaimer

import actions.DisclaimerAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dispatchers.AppDispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.DisclaimerUiState

class DisclaimerViewModel (
    private val disclaimerRepository: DisclaimerRepository,
    private val dispatchers: AppDispatchers
) : ViewModel() {

    private val _uiState = MutableStateFlow(DisclaimerUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Every branch clears isLoading; Error and Empty copy the rest, so an earlier disclaimer
     * survives a failed refetch.
     */
    private fun reduce(action: DisclaimerAction) {
        when (action) {
            is DisclaimerAction.Loaded -> _uiState.update {
                it.copy(
                    isLoading = false,
                    hasError = false,
                    isEmpty = false,
                    disclaimer = action.disclaimer
                )
            }

            is DisclaimerAction.Error -> _uiState.update { it.copy(isLoading = false, hasError = true) }

            is DisclaimerAction.Empty -> _uiState.update { it.copy(isLoading = false, isEmpty = true) }
        }

    }

    fun fetchDisclaimer() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // The coroutine suspends until fetch returns, so reduce runs back on the
            // viewModelScope dispatcher.
            val action = withContext(dispatchers.background) {
                disclaimerRepository.fetch()
            }

            reduce(action)
        }

    }

}
