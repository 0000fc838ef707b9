@file:JvmName("RxExtensions")

package com.torritro.folderfan.common.rx

import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import org.funktionale.either.Either

// The RxExtensionsKt statics as the Kotlin extensions that the Kotlin files call.

fun <T> Flowable<T>.cacheWithTimeout(scheduler: Scheduler): Flowable<T> = RxExtensionsKt.cacheWithTimeout(this, scheduler)

fun <T> Observable<T>.cacheWithTimeout(scheduler: Scheduler): Observable<T> = RxExtensionsKt.cacheWithTimeout(this, scheduler)

fun <L, R> Single<R>.mapToKnownGsonError(gson: Gson, type: Class<L>): Single<Either<L, R>> = RxExtensionsKt.mapToKnownGsonError(this, gson, type)

fun <T> Observable<Either<Throwable, T>>.toThrowable(): Observable<Either<Throwable, T>> = RxExtensionsKt.toThrowable(this)

fun <T> List<T>.plusIf(element: T, f: () -> Boolean): List<T> = RxExtensionsKt.plusIf(this, element, f)

fun android.view.View.setGone() = ViewExtensionsKt.setGone(this)
// The ViewExtensionsKt and UrlExtensionsKt statics as the Kotlin extensions that the viewer calls.

fun android.content.res.Resources.dpToPx(dp: Float): Float = ViewExtensionsKt.dpToPx(this, dp)

fun String.ensureHttpProtocol(): String = UrlExtensionsKt.ensureHttpProtocol(this)

fun androidx.fragment.app.Fragment.showSnackBar(view: android.view.View?, @androidx.annotation.StringRes textResource: Int) =
    ViewExtensionsKt.showSnackBar(this, view, textResource)

fun androidx.fragment.app.Fragment.showSnackBar(view: android.view.View?, text: CharSequence) =
    ViewExtensionsKt.showSnackBar(this, view, text)

fun android.widget.TextView.makeLinkInText(linkText: String, onClick: () -> Unit) = ViewExtensionsKt.makeLinkInText(this, linkText, onClick)

fun showSnackBar(activity: android.app.Activity, view: android.view.View, textResource: Int) = ViewExtensionsKt.showSnackBar(activity, view, textResource)

fun Flowable<com.torritro.folderfan.api.models.Brochure>.passIfValidRegional(addressFlowable: Flowable<com.torritro.folderfan.presenter.settings.location.Address>) =
    RxExtensionsKt.passIfValidRegional(this, addressFlowable)

fun Flowable<com.torritro.folderfan.api.models.Brochure>.passIfNotValidRegional(addressFlowable: Flowable<com.torritro.folderfan.presenter.settings.location.Address>) =
    RxExtensionsKt.passIfNotValidRegional(this, addressFlowable)
// The ActivitySnackbarKt, ViewExtensionsKt and UrlExtensionsKt statics as Kotlin extensions.

fun android.app.Activity.showErrorSnackbar(@androidx.annotation.StringRes textResId: Int, snackBarView: android.view.View? = null, duration: Int = 0) =
    ActivitySnackbarKt.showErrorSnackbar(this, textResId, snackBarView, duration)

fun android.app.Activity.makeErrorSnackbar(@androidx.annotation.StringRes textResId: Int, snackBarView: android.view.View? = null, duration: Int = 0): com.google.android.material.snackbar.Snackbar =
    ActivitySnackbarKt.makeErrorSnackbar(this, textResId, snackBarView, duration)



fun android.graphics.drawable.Drawable.toBitmap(): android.graphics.Bitmap = ViewExtensionsKt.toBitmap(this)
