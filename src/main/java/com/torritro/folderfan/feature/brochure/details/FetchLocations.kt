/*
 * Loads locations for the brochure's retailer, by retailer id, from the model's location
 * repository.
 */
package com.torritro.folderfan.feature.brochure.details

import brochures.BrochureModels.BrochureDetails

internal object FetchLocations {
    suspend operator fun invoke(model: BrochureDetailsViewModel, brochure: BrochureDetails) = model.locationRepository.getLocations(brochure.retailer.id)
}
