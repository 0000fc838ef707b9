/*
 * Supplies brochure-screen dependencies through Dagger: a page-size cache scoped to the brochure,
 * how the brochure was opened (read from the launching intent), a lambda that saves bitmaps to the
 * device image library, a landscape flag and the raw screen size. It also creates the screen's
 * event channels. Each processor or subject is handed out twice: once as a Subscriber or Observer
 * that producers push into, and once as a shared Flowable or Observable that consumers listen to.
 * Events only reach listeners when both sides come from the same instance.
 */
package com.torritro.folderfan.presenter.brochure

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.SparseArrayCompat
import com.torritro.folderfan.api.models.BrochureOpenSource
import dagger.Module
import dagger.Provides
import javax.inject.Named
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.subjects.BehaviorSubject
import org.reactivestreams.Subscriber

/**
 * Creates the subjects and processors of the brochure data flows and exposes their observable and subscriber sides.
 */
@Module
internal abstract class BrochureSubjects {

      companion object {

            /**
             * There is one cache per BrochureScope, so page rectangles recorded by one page holder
             * can be read by the others of the same brochure.
             */
            @Provides
            @BrochureScope
            @JvmStatic
            fun newPageSizeCache(): SparseArrayCompat<RectF> = SparseArrayCompat()

            @Provides
            @JvmStatic
            fun getBrochureOpenSource(activity: AppCompatActivity) = activity.intent
                  .let {
                        // Without the extra the source is DEFAULT; with it, the value must be a
                        // BrochureOpenSource or the cast throws.
                        if (it.hasExtra("meta/xtra-brochure_source")) {
                              it.getSerializableExtra("meta/xtra-brochure_source") as BrochureOpenSource
                        } else {
                              BrochureOpenSource.DEFAULT
                        }
                  }

            /**
             * Each call inserts the bitmap into MediaStore titled "brochure" with no description
             * and returns whatever string insertImage gives back.
             */
            @Provides
            @JvmStatic
            fun imageSaver(activity: AppCompatActivity): (Bitmap) -> String = { MediaStore.Images.Media.insertImage(activity.contentResolver, it, "brochure", null) }

            /**
             * Square or undefined orientations count as not landscape.
             */
            @Provides
            @Named(BrochureFragmentModule.LANDSCAPE)
            @JvmStatic
            fun isLandscape(resources: Resources): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

            /**
             * Behavior processors keep the latest Unit signal and replay it to a new upstream
             * subscriber, so a consumer that connects after an event still sees it.
             */
            @JvmStatic
            fun newCutProcessor(): BehaviorProcessor<Unit> = BehaviorProcessor.create()

            @JvmStatic
            fun newShareProcessor(): BehaviorProcessor<Unit> = BehaviorProcessor.create()

            @JvmStatic
            fun newClearStateProcessor(): BehaviorProcessor<Unit> = BehaviorProcessor.create()

            @JvmStatic
            fun clearStatePublisher(clearStateProcessor: BehaviorProcessor<Unit>): Subscriber<Unit> = clearStateProcessor

            @JvmStatic
            fun clearStateFlowable(clearStateProcessor: BehaviorProcessor<Unit>): Flowable<Unit> = clearStateProcessor.share()

            @JvmStatic
            fun cutPublisher(cutProcessor: BehaviorProcessor<Unit>): Subscriber<Unit> = cutProcessor

            @JvmStatic
            fun cutFlowable(cutProcessor: BehaviorProcessor<Unit>): Flowable<Unit> = cutProcessor.share()

            @JvmStatic
            fun newShareDetailsSubject(): BehaviorSubject<ShareDetails> = BehaviorSubject.create()

            @JvmStatic
            fun newCutUriSubject(): BehaviorSubject<Uri> = BehaviorSubject.create()

            @JvmStatic
            fun sharePublisher(shareProcessor: BehaviorProcessor<Unit>): Subscriber<Unit> = shareProcessor

            @JvmStatic
            fun shareFlowable(shareProcessor: BehaviorProcessor<Unit>): Flowable<Unit> = shareProcessor.share()

            @JvmStatic
            fun cutUriObservable(cutUriSubject: BehaviorSubject<Uri>): Observable<Uri> = cutUriSubject.share()

            @JvmStatic
            fun shareDetailsObservable(shareDetailsSubject: BehaviorSubject<ShareDetails>): Observable<ShareDetails> = shareDetailsSubject.share()

            @JvmStatic
            fun cutUriSource(cutUriSubject: BehaviorSubject<Uri>): Observer<Uri> = cutUriSubject

            @JvmStatic
            fun shareDetailsSource(shareDetailsSubject: BehaviorSubject<ShareDetails>): Observer<ShareDetails> = shareDetailsSubject

            /**
             * These read the whole display from the system resources, not the activity window, in
             * the orientation current at the time of the call.
             */
            @JvmStatic
            fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

            @JvmStatic
            fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

      }

}
