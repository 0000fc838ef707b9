/*
 * Binds one landscape spread of one or two brochure pages. A bind makes sure a per-brochure cache
 * directory exists, sets up the zoomable image and its tap listener, and maps the pages' hotspots
 * onto the combined image. It then fetches every page bitmap, merges two pages side by side,
 * writes the result to a temp file and hands that file to the image view on the main thread. All
 * subscriptions of a bind go into one serial disposable, so a later bind of the same holder
 * cancels the earlier work.
 */
package com.torritro.folderfan.presenter.brochure.landscape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import androidx.collection.SparseArrayCompat
import com.facebook.zoomable.ZoomableDraweeView
import com.torritro.folderfan.ViewIds
import com.torritro.folderfan.api.models.Hotspot
import com.torritro.folderfan.common.BitmapFileWriter
import com.torritro.folderfan.common.rx.Clamper
import com.torritro.folderfan.common.widget.InteractiveView
import com.torritro.folderfan.presenter.brochure.adapter.item.LandscapePageItem
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers.io
import timber.log.Timber
import java.io.File

internal class LandscapePageViewHolder(
      imageView: View,
      private val imageFetchSingle: (String) -> Single<Bitmap>,
      pageSizeCache: SparseArrayCompat<RectF>
) : PageItemViewHolder<LandscapePageItem>(imageView, pageSizeCache) {

      private val disposables = SerialDisposable()

      override fun bind(item: LandscapePageItem) {
            val itemView = this.itemView
            val context = itemView.context
            val file = File(context.cacheDir, "landscape_pages${File.separator}${item.brochureId}${File.separator}")
            // File.createTempFile needs the directory to exist, so it is created before any image
            // is written.
            if (!file.exists()) {
                  file.mkdirs()
            }

            val interactiveView = itemView.findViewById<InteractiveView>(ViewIds.brochure_item_interactive)

            val zoomableController = createZoomableController(interactiveView)
            itemView.findViewById<ZoomableDraweeView>(ViewIds.brochure_item_image).apply {
                  // While zoomed, parent views may not intercept touches, so panning the page is
                  // not taken over by an enclosing scroller.
                  setAllowTouchInterceptionWhileZoomed(false)
                  setZoomableController(zoomableController)
                  setTapListener(ZoomTapListener(zoomableController, item.tapSubscriber))
            }
            val pair = item.pages
            // Hotspot x and width are fractions of one page; halving maps them onto the two-page
            // image. Example: x 0.4, width 0.2 becomes 0.2 and 0.1 on the left, or 0.7 and 0.1 on
            // the right. A lone page keeps its hotspots as they are.
            val hotspots: List<Hotspot>? = (pair.first?.hotspots ?: emptyList()).let { hotspots ->
                  val firstPageHotspots = if (pair.second == null) hotspots else hotspots.map { hotspot ->
                        hotspot.copy(
                              x = Clamper.clamp(hotspot.x * 0.5f, 0f, 0.5f),
                              width = hotspot.width * 0.5f
                        )
                  }

                  // Right-page hotspots move into the right half: x 1.2 gives 1.1, which the clamp
                  // cuts to 1. A missing first page leaves only these.
                  val secondPageHotspots = pair.second?.hotspots?.let { secondHotspots ->
                        secondHotspots.map { hotspot ->
                              hotspot.copy(
                                    x = Clamper.clamp(hotspot.x * 0.5f + 0.5f, 0.5f, 1f),
                                    width = hotspot.width * 0.5f
                              )
                        }
                  }

                  firstPageHotspots + (secondPageHotspots ?: emptyList())
            }

            bindHotspots(hotspots ?: emptyList(), item.position)

            // Replacing the composite disposes the subscriptions of the previous bind
            disposables.set(CompositeDisposable(
                  item.interactionDisabled.subscribe {
                        // A true value from interactionDisabled switches the hotspot layer off,
                        // and false switches it back on.
                        itemView.findViewById<InteractiveView>(ViewIds.brochure_item_interactive).isInteractive = !it
                  },
                  pair.toList().filterNotNull().map { imageFetchSingle(it.imageUrl) }.let {
                        val images = Single.zip(it) { bitmaps ->
                              when {
                                    // zip hands the combiner an untyped array, hence the casts.
                                    bitmaps.size > 1 -> mergePages(bitmaps[0] as Bitmap, bitmaps[1] as Bitmap)
                                    else -> bitmaps[0] as Bitmap
                              }
                        }.subscribeOn(io())
                        // The temp file name begins with the page ids, and each bind writes a new
                        // file into the brochure directory.
                        images.compose(SaveToTempFile(pair.first?.id + pair.second?.id, file))
                              .observeOn(mainThread())
                              .subscribe({
                                    itemView.findViewById<ZoomableDraweeView>(ViewIds.brochure_item_image).controller =
                                          createController(it, itemView)
                              }, Timber::e)
                  },
                  item.refreshEvents.subscribe {
                        itemView.findViewById<InteractiveView>(ViewIds.brochure_item_interactive).refreshHotspots()
                  }
            ))
      }

      /**
       * Sticks the two pages side by side.
       */
      private fun mergePages(left: Bitmap, right: Bitmap): Bitmap = left.sideBySide(right)

      /**
       * The result is as wide as both pages together and as tall as the taller one: 600x800 and
       * 620x780 give 1220x800. RGB_565 keeps no alpha, and the strip under the shorter page keeps
       * its zeroed initial pixels.
       */
      private fun Bitmap.sideBySide(second: Bitmap): Bitmap {
            val width = width + second.width
            val height = when {
                  height > second.height -> height
                  else -> second.height
            }
            val combined = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            with(Canvas(combined)) {
                  drawBitmap(this@sideBySide, 0f, 0f, null)
                  // The second page starts where the first ends, and both are aligned to the top.
                  drawBitmap(second, this@sideBySide.width.toFloat(), 0f, null)
            }
            return combined
      }

      private class SaveToTempFile(
            private val prefix: String?,
            private val directory: File
      ) : SingleTransformer<Bitmap, File> {

            /**
             * Each emitted bitmap goes into a new uniquely named file in the directory, and that
             * file is what downstream receives.
             */
            override fun apply(upstream: Single<Bitmap>): SingleSource<File> = upstream.map { bitmap ->
                  File.createTempFile(prefix, "", directory).apply { BitmapFileWriter.write(bitmap, this) }
            }

      }

}
