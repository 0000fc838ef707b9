package com.torritro.folderfan.presenter.brochure

import android.content.res.Resources
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.torritro.folderfan.common.ImageSizeNormalizer
import com.torritro.folderfan.common.ThumborUrlBuilder
import com.torritro.folderfan.common.tracking.PageTimeTracker
import dagger.Module
import dagger.Provides
import io.reactivex.Single
import javax.inject.Named

/** What the viewer fragment's graph takes from the fragment: its activity and arguments, and image loading. */
@Module
object BrochureFragmentModule {

    const val BROCHURE_ID = "brochureId"
    const val PAGE_ID = "pageId"
    const val LANDSCAPE = "landscape"

    @Provides
    fun activity(fragment: BrochureViewFragment): AppCompatActivity = fragment.requireActivity() as AppCompatActivity

    @Provides
    @Named(BROCHURE_ID)
    fun brochureId(fragment: BrochureViewFragment): String =
        fragment.requireArguments().getString(BrochureViewFragment.META_XTRA_BROCHURE_IMAGE_URL) ?: ""

    @Provides
    @Named(PAGE_ID)
    fun pageId(fragment: BrochureViewFragment): String =
        fragment.requireArguments().getString(BrochureViewFragment.META_XTRA_BROCHURE_PAGE_ID) ?: ""

    @Provides
    fun thumbor(resources: Resources) = ThumborUrlBuilder(ImageSizeNormalizer(resources))

    @Provides
    fun pageTimeTracker(resources: Resources) = PageTimeTracker(resources)

    /** The decoded image at a URL, as a bitmap of its own (the pipeline's is released). */
    @Provides
    fun imageFetch(): (String) -> @JvmSuppressWildcards Single<Bitmap> = { url ->
        Single.create { emitter ->
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null).subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) emitter.onSuccess(bitmap.copy(Bitmap.Config.ARGB_8888, false))
                    else emitter.tryOnError(IllegalStateException("No image at $url"))
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    emitter.tryOnError(dataSource.failureCause ?: IllegalStateException("No image at $url"))
                }
            }, CallerThreadExecutor.getInstance())
        }
    }
}
