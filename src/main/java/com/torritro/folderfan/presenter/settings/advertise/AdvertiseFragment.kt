package com.torritro.folderfan.presenter.settings.advertise

import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import com.torritro.allefolders.R
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseFragment
import com.torritro.folderfan.common.base.ToolbarHelper

/** For shops that want their brochures in the app: whom to write to, the address a mail link. */
class AdvertiseFragment : BaseFragment(R.layout.fragment_advertise) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.setTitle(activity, R.string.advertise_title)
        val text = view.findViewById<TextView>(R.id.base_text_tv)
        text.text = getString(R.string.advertise_content, getString(R.string.contact_email))
        Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES)
    }

    override fun onStart() {
        super.onStart()
        tracker.trackScreen(ScreenName.ADVERTISE)
    }
}
