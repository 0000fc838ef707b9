/*
 * Extension helpers that resolve a color resource through ContextCompat and hide the soft keyboard
 * for an activity's window.
 */
package com.torritro.folderfan.common.rx

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context?.getColor(@ColorRes color: Int): Int {
    // A null receiver throws NullPointerException here.
    return ContextCompat.getColor(this!!, color)
}

fun Activity.hideKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(window.decorView.windowToken, 0)
}
