/*
 * Loads the pages of the view model's brochure by brochureId from its page repository.
 */
package com.torritro.folderfan.feature.brochure.details

internal object FetchPages {
    suspend operator fun invoke(model: BrochureDetailsViewModel) = model.pageRepository.getPages(model.brochureId)
}
