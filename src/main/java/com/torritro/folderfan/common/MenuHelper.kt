package com.torritro.folderfan.common

import android.content.Context
import android.view.Menu

/** Tints the icons of a toolbar menu with the theme's icon colour. */
object MenuHelper {
    @JvmStatic
    fun configureMenu(context: Context, menu: Menu) {
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            item.icon?.let { item.icon = DrawableTinter.INSTANCE.tint(context, it, ThemeColors.INSTANCE.iconColor(context)) }
        }
    }
}
