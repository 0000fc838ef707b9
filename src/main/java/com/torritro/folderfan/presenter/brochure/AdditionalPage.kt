package com.torritro.folderfan.presenter.brochure

import com.torritro.folderfan.api.models.Page

/** A page of the viewer that is not the brochure's own: the similar brochures or the shop's page. */
class AdditionalPage(id: String) : Page(id, "", null)
