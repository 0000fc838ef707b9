package com.torritro.folderfan.api.models

data class BrochuresResponse(
    val brochures: List<Brochure>
)
