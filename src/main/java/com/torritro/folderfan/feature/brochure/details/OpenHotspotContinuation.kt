/*
 * Handles a tapped hotspot on a brochure page by branching on whether it is a link or a product
 * hotspot. Both branches send a Select command for its id to the shopping-list repository, then
 * fall through to the shared product-selected analytics and tracking calls. The hotspot branch
 * also saves the selection and rebuilds the UI state. That rebuild needs brochure and pages to be
 * set already, because the !! assertions throw otherwise.
 */
package com.torritro.folderfan.feature.brochure.details

import ab.BrochureModels.BrochureDetails
import gb.ShoppingListModels.ShoppingListSelection
import kotlinx.coroutines.flow.update
import qa.TrackingEvent
import qa.trackingId
import ra.AnalyticsEvent
import ra.AnalyticsEvent2
import vc.ShoppingListCommand
import vc.ShoppingListCommand.ShoppingListAction

private suspend fun openHotspotContinuation(model: BrochureDetailsViewModel, hotspot: ShoppingListSelection, brochure: BrochureDetails) {
        when (hotspot) {
            is ShoppingListSelection.Link -> {
                // A link is passed to event collectors as a URL rather than stored in the UI
                // state.
                model._hotspotEvents.emit(hotspot.url)
                model.shoppingListRepository.update(
                    ShoppingListCommand(
                        id = hotspot.id,
                        action = ShoppingListAction.Select,
                    ),
                )
                model.analytics.track(AnalyticsEvent.HotspotSelected(brochure.id, hotspot, brochure.page.id))
            }

            is ShoppingListSelection.Hotspot -> {
                // Storing it under the selectedHotspot key in the saved-state handle lets the
                // selection be read back after the view model is recreated.
                model.savedStateHandle["selectedHotspot"] = hotspot
                // Records the current hotspot index for this hotspot's id, replacing any earlier
                // entry for the same id.
                model.hotspotIndexes[hotspot.id] = model.hotspotState.index

                model.setHotspotSelected(false)
                // Whatever the current state, the result is a loaded state showing the selected hotspot
                model.uiState.update { state ->
                    BrochureDetailsState.Loaded(
                        pageIndex = state.pageIndex,
                        errorMessage = null,
                        displayMode = state.displayMode,
                        pageLayout = state.pageLayout,
                        brochure = state.brochure!!,
                        pages = state.pages!!,
                        selectedHotspot = hotspot,
                        shoppingListItems = state.shoppingListItems,
                        customAd = state.customAd,
                        isFlagged = model.config.flags.isEnabled,
                    )
                }
                model.shoppingListRepository.update(
                    ShoppingListCommand(
                        id = hotspot.id,
                        action = ShoppingListAction.Select,
                    ),
                )
                model.analytics.logTag(AnalyticsEvent2.PRODUCT_TAG)
            }
        }
        // This runs for both branches, so a link is also reported as a product selection, on top
        // of the HotspotSelected event above.
        model.analytics.track(AnalyticsEvent.ProductSelected(brochure.id, hotspot, brochure.page.id))
        // The start and end dates are converted through Instant to epoch milliseconds, so the
        // tracked time window does not depend on a time zone.
        model.cyrifenTracker.track(
            eventType = "product_clicked",
            event = TrackingEvent(
                pageId = brochure.page.id,
                publisherId = brochure.trackingId,
                brochureId = brochure.id,
                timeStartMillis = brochure.startDate.toInstant().toEpochMilli(),
                timeEndMillis = brochure.endDate.toInstant().toEpochMilli(),
            ),
        )
}
