package com.torritro.folderfan.presenter.brochure.landscape

import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.view.View
import androidx.collection.SparseArrayCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.zoomable.DefaultZoomableController
import com.facebook.zoomable.ZoomableController
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.folderfan.api.models.Hotspot
import com.torritro.folderfan.common.widget.InteractiveView
import org.reactivestreams.Subscriber
import java.io.File

/**
 * A zoomable brochure row with its hotspots. While it is zoomed, [pageSizeCache] holds for its
 * position the part of the row in view, as fractions of its width and height.
 */
abstract class PageItemViewHolder<T : BaseAdapterItem>(
    itemView: View,
    private val pageSizeCache: SparseArrayCompat<RectF>
) : ViewHolderManager.BaseViewHolder<T>(itemView) {

    /** Where taps on hotspots go. */
    lateinit var hotspotClicks: Subscriber<Hotspot>

    private var position = 0

    fun createZoomableController(interactiveView: InteractiveView): ZoomableController =
        DefaultZoomableController.newInstance().also { controller ->
            controller.setListener { transform ->
                interactiveView.transform = Matrix(transform)
                val inverse = Matrix()
                transform.invert(inverse)
                val visible = RectF(0f, 0f, itemView.width.toFloat(), itemView.height.toFloat())
                inverse.mapRect(visible)
                pageSizeCache.put(position, RectF(visible.left / itemView.width, visible.top / itemView.height,
                    visible.right / itemView.width, visible.bottom / itemView.height))
            }
        }

    fun bindHotspots(hotspots: List<Hotspot>, position: Int) {
        this.position = position
        pageSizeCache.remove(position)
        itemView.findViewById<InteractiveView>(com.torritro.folderfan.ViewIds.brochure_item_interactive)
            .setHotspots(hotspots) { hotspotClicks.onNext(it) }
    }

    fun createController(file: File, view: View): DraweeController =
        Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(file)).build()
}
