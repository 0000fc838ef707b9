/*
 * Loads similar brochures by the brochure's own id, unlike the fetches that are keyed by retailer
 * id.
 */
package com.torritro.folderfan.feature.brochure.details

import brochures.BrochureModels.BrochureDetails

internal object FetchSimilarBrochures {
    suspend operator fun invoke(model: BrochureDetailsViewModel, brochure: BrochureDetails) = model.brochureRepository.getSimilarBrochures(brochure.id)
}
