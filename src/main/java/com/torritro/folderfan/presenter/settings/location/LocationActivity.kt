package com.torritro.folderfan.presenter.settings.location
// TEMPORARY, not to be committed
class LocationActivity : android.app.Activity() { companion object { fun createIntent(c: android.content.Context) = android.content.Intent(c, LocationActivity::class.java) } }
