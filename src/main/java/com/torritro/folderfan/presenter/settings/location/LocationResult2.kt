package com.torritro.folderfan.presenter.settings.location

import android.app.Activity

/** What the location screen hands back: left with no address set, or an address picked. */
enum class LocationResult2(val resultCode: Int) {
    LOCATION_EMPTY(Activity.RESULT_FIRST_USER),
    LOCATION_SELECTED(Activity.RESULT_FIRST_USER + 1)
}
