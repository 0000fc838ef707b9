package com.torritro.folderfan.presenter.brochure

/** What sharing the brochure sends: its shop and the page in view. */
data class ShareDetails(val shopName: String, val pageNumber: Int)
