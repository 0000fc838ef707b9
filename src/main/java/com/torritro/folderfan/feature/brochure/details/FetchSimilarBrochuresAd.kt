/*
 * Requests the ad for the BROCHURE_END_INTERESTING slot for the brochure's retailer id; it calls
 * the same getAd as FetchLocationsAd and differs only in the slot.
 */
package com.torritro.folderfan.feature.brochure.details

import brochures.BrochureModels.BrochureDetails
import com.torritro.folderfan.api.models.AdDisplayAt

internal object FetchSimilarBrochuresAd {
    suspend operator fun invoke(model: BrochureDetailsViewModel, brochure: BrochureDetails) =
        model.adsRepository.getAd(
            AdDisplayAt.BROCHURE_END_INTERESTING, brochure.retailer.id
        )
}
