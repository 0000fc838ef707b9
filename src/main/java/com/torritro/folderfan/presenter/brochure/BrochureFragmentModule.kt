package com.torritro.folderfan.presenter.brochure

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import com.torritro.folderfan.common.ImageSizeNormalizer
import com.torritro.folderfan.common.ThumborUrlBuilder
import com.torritro.folderfan.common.tracking.PageTimeTracker
import dagger.Module
import dagger.Provides
import io.reactivex.Single
import javax.inject.Named
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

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

    /** The decoded image at a URL, fetched with the app's HTTP client. */
    @Provides
    fun imageFetch(client: OkHttpClient): (String) -> @JvmSuppressWildcards Single<Bitmap> = { url ->
        Single.fromCallable {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                BitmapFactory.decodeStream(response.body.byteStream()) ?: throw IOException("No image at $url")
            }
        }
    }
}
