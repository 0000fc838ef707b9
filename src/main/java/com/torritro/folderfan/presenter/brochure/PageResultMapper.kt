package com.torritro.folderfan.presenter.brochure

import com.torritro.folderfan.api.models.Page
import com.torritro.folderfan.common.FetchError

/**
 * Maps an [AdditionalPage] to a failure and any other page to a success.
 */
internal object PageResultMapper : (Page) -> n.b.a.a<FetchError, Page> {

      override fun invoke(page: Page): n.b.a.a<FetchError, Page> =
            if (page is AdditionalPage) {
                  // a takes the FetchError side, so an additional page counts as a failed fetch.
                  n.b.a.a.a(FetchError.Unknown)
            } else {
                  n.b.a.a.b(page)
            }

}
