package com.torritro.folderfan.presenter.brochure

/**
 * The screen that hosts BrochureViewFragment: it shows the fragment's title, page counter,
 * fullscreen mode and favourite action in its own chrome.
 */
interface BrochureHostActivity {

    fun setTitle(title: String, subtitle: String)

    fun setCounterVisible(visible: Boolean)

    fun setFullscreenMode(fullscreen: Boolean)

    fun setFavouriteVisible(visible: Boolean)
}
