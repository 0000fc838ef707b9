/*
 * Loads the view model's brochure by its brochureId from the brochure repository.
 */
package com.torritro.folderfan.feature.brochure.details

internal object FetchBrochure {
    suspend operator fun invoke(model: BrochureDetailsViewModel) = model.brochureRepository.getBrochure(model.brochureId)
}
