/*
 * Turns a Fresco bitmap fetch for one shop into the result of an RxJava Single. A loaded bitmap
 * completes the emitter with a ShopIcon built from the shop and a bitmap created from it, while a
 * failure is logged with the shop id and icon URL and errors the emitter.
 */
package com.torritro.folderfan.presenter.brochure

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.torritro.folderfan.api.models.Shop
import io.reactivex.SingleEmitter
import timber.log.Timber
import java.io.IOException

internal class ShopIconSubscriber(
      private val shop: Shop,
      private val emitter: SingleEmitter<ShopIcon>
) : BaseBitmapDataSubscriber() {

      override fun onNewResultImpl(bitmap: Bitmap?) {
            // A null bitmap signals nothing, so the Single stays pending.
            if (bitmap != null) {
                  emitter.onSuccess(ShopIcon(shop, Bitmap.createBitmap(bitmap)))
            }
      }

      override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            dataSource?.let {
                  Timber.e(it.failureCause, "${shop.id} ${shop.iconUrl}")
                  // When no cause is recorded, an IOException naming the icon URL is used instead.
                  emitter.onError(it.failureCause ?: IOException("No icon at ${shop.iconUrl}"))
            }
      }

}
