package com.torritro.folderfan.presenter.brochure

import android.graphics.Bitmap
import com.torritro.folderfan.api.models.Shop

/** A shop with its decoded icon. */
data class ShopIcon(val shop: Shop, val icon: Bitmap)
