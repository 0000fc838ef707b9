package com.torritro.folderfan.presenter.brochure

import com.torritro.folderfan.api.models.Page
import com.torritro.folderfan.common.FetchError
import org.funktionale.either.Either

/**
 * Maps an [AdditionalPage] to a failure and any other page to a success.
 */
internal object PageResultMapper : (Page) -> Either<FetchError, Page> {

      override fun invoke(page: Page): Either<FetchError, Page> =
            if (page is AdditionalPage) {
                  // a takes the FetchError side, so an additional page counts as a failed fetch.
                  Either.left(FetchError.Unknown)
            } else {
                  Either.right(page)
            }

}
