/*
 * Requests the ad for the BROCHURE_END_ABOVE_GOOGLE_MAPS slot, scoped to the brochure's retailer
 * id, from the model's ads repository, and returns it as is.
 */
package com.torritro.folderfan.feature.brochure.details

import brochures.BrochureModels.BrochureDetails
import com.torritro.folderfan.api.models.AdDisplayAt

internal object FetchLocationsAd {
    suspend operator fun invoke(model: BrochureDetailsViewModel, brochure: BrochureDetails) =
        model.adsRepository.getAd(AdDisplayAt.BROCHURE_END_ABOVE_GOOGLE_MAPS, brochure.retailer.id)
}
