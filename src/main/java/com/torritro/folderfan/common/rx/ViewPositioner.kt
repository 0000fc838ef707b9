/*
 * Extension properties and helpers that read a view's margins and measured size and place it
 * inside a parent's bounds, mirroring the horizontal position in right-to-left layouts.
 */
package com.torritro.folderfan.common.rx

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

val View.isLayoutRtl get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

/**
 * Reads leftMargin and falls back to 0 when the layout params carry no margins.
 */
val View.marginStart get() : Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

val View.marginTop get() : Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

val View.measuredHeightWithMargins get() : Int =	measuredHeight + (layoutParams as ViewGroup.MarginLayoutParams).topMargin + (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

val View.measuredWidthWithMargins get() : Int =	measuredWidth + (layoutParams as ViewGroup.MarginLayoutParams).leftMargin + (layoutParams as ViewGroup.MarginLayoutParams).rightMargin

fun View.layoutView(left: Int, top: Int, right: Int) {
	// RTL example: left 10, right 200, margin 5 and width 50 give childLeft 135, so the child ends
	// 15 pixels from the right edge.
	val childLeft = if (isLayoutRtl) right - left - marginStart - measuredWidth else  marginStart + left
	val childTop = top + marginTop
	layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight)
}

fun View.maxWidth(another: View) = Math.max(measuredWidthWithMargins, another.measuredWidthWithMargins)
