package com.torritro.folderfan.presenter.settings.map

/** What the map asks for: the shops named like a tapped one (VALUE), or none after a new load (CANCEL). */
enum class MapIntentType {
    VALUE,
    CANCEL
}
