/*
 * Turns an image URI into an Rx stream fed by the Fresco pipeline, either as a decoded image
 * reference or as a JPEG file written under the cache directory. Each public method builds an
 * Observable whose subscription runs on the IO scheduler. That subscription starts a pipeline
 * request and attaches a subscriber that runs on this instance's executor and feeds the emitter.
 * Disposing the stream closes the data source through the disposable set on the emitter. Both
 * streams are passed through EitherRxKt.observableMapToEitherWithError, so callers receive Either
 * values with a Throwable on the left.
 */
package com.torritro.folderfan.common;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images through the image pipeline, either as decoded images or written as JPEG files
 * into a temp folder of the cache directory.
 */
public final class BitmapFileCache {
    /**
     * Root under which the writer creates a temp/ folder for the written JPEG files; set once by
     * the constructor.
     */
    private final File cacheDir;
    private final SchedulerProvider schedulerProvider;
    /**
     * Pool of two threads, shared by every request of this instance, on which all data-source
     * callbacks run, including the JPEG compression and the file write.
     */
    private final Executor executor;

    /**
     * Emits one decoded image reference, or the pipeline failure, once the request finishes;
     * nothing is fetched until the stream is subscribed.
     */
    public final Observable<Either<Throwable, CloseableReference<CloseableImage>>> fetchDecodedImage(final Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Observable observable = Observable.create(new ObservableOnSubscribe<CloseableReference<CloseableImage>>() {
            @Override
            public final void subscribe(ObservableEmitter<CloseableReference<CloseableImage>> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                ImageRequest imageRequest = ImageRequest.fromUri(uri);
                ImagePipeline pipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource;
                // An image already in the bitmap memory cache is read straight from it; otherwise
                // the full decode request runs, which may load from disk or the network.
                if (pipeline.isInBitmapMemoryCache(imageRequest)) {
                    dataSource = pipeline.fetchImageFromBitmapCache(imageRequest, null);
                } else {
                    dataSource = pipeline.fetchDecodedImage(imageRequest, (Object)null);
                }

                // The subscriber only signals once the source has finished, so intermediate
                // results of the request produce no emission.
                dataSource.subscribe(new DecodedImageSubscriber(emitter), BitmapFileCache.this.executor);
                // Disposing the stream closes the data source, so an abandoned subscription does
                // not leave the request open.
                emitter.setDisposable(new DecodedImageDisposable(dataSource));
            }
        }).subscribeOn(this.schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create<Closea…erProvider.ioScheduler())");
        return EitherRxKt.observableMapToEitherWithError(observable);
    }

    /**
     * Emits one JPEG file under cacheDir/temp. Unlike fetchDecodedImage, it skips the pipeline.isInBitmapMemoryCache
     * check and always makes the two-argument call used in that method's else branch.
     */
    public final Observable<Either<Throwable, File>> fetchFile(final Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Observable observable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public final void subscribe(ObservableEmitter<File> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                ImageRequest imageRequest = ImageRequest.fromUri(uri);
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, (Object)null);
                dataSource.subscribe(new BitmapFileCache.BitmapFileWriter(BitmapFileCache.this.cacheDir, emitter), BitmapFileCache.this.executor);
                // Same disposal rule as fetchDecodedImage: disposing the stream closes this data
                // source.
                emitter.setDisposable(new FileDisposable(dataSource));
            }
        }).subscribeOn(this.schedulerProvider.ioScheduler());
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create<File> …erProvider.ioScheduler())");
        return EitherRxKt.observableMapToEitherWithError(observable);
    }

    public BitmapFileCache(File cacheDir, SchedulerProvider schedulerProvider) {
        Intrinsics.checkParameterIsNotNull(cacheDir, "cacheDir");
        Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
        this.cacheDir = cacheDir;
        this.schedulerProvider = schedulerProvider;
        // Fixed pool of two threads at background priority (10); each instance gets its own pool.
        Executor pool = Executors.newFixedThreadPool(2, new PriorityThreadFactory(10));
        Intrinsics.checkExpressionValueIsNotNull(pool, "Executors.newFixedThread…BACKGROUND)\n            )");
        this.executor = pool;
    }

    /**
     * Fresco bitmap subscriber that turns a finished decode into a JPEG file, or into the failure
     * cause, on the given emitter.
     */
    private static final class BitmapFileWriter extends BaseBitmapDataSubscriber {
        private final File cacheDir;
        private final Emitter<File> emitter;

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Throwable error;
            // A missing data source or a failure without a cause is reported as UnknownError, so
            // the emitter always receives some Throwable.
            if (dataSource == null || (error = dataSource.getFailureCause()) == null) {
                error = new UnknownError();
            }

            this.emitter.onError(error);
            this.emitter.onComplete();
        }

        /**
         * mkdirs returns false when the folder already exists, which is ignored; if creation
         * really fails, opening the file below throws a FileNotFoundException, an IOException that
         * is reported through onError.
         */
        private final File getTempDir() {
            File tempDir = new File(this.cacheDir, "temp/");
            tempDir.mkdirs();
            return tempDir;
        }

        /** Writes the bitmap as a JPEG into the temp folder and emits the written file. */
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            // The bitmap handed to this callback is only valid while the callback runs, so the
            // compression happens synchronously here.
            File tempDir = this.getTempDir();
            // The file name is the current time in milliseconds, giving a path of the form
            // cacheDir/temp/<millis>.jpg.
            File file = new File(tempDir, System.currentTimeMillis() + ".jpg");
            Timber.d("Writing bitmap into file " + file + " inside " + tempDir, new Object[0]);
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(file);
                // A null bitmap leaves an empty file, which is still emitted as the result.
                if (bitmap != null) {
                    // JPEG at quality 80 out of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, (OutputStream)outputStream);
                }

                this.emitter.onNext(file);
                this.emitter.onComplete();
            } catch (IOException e) {
                Timber.e(e, "Failed to write temp bitmap file");
                this.emitter.onError(e);
                this.emitter.onComplete();
            } finally {
                // Errors while closing are swallowed, so they cannot replace the signal already
                // sent.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }

            }

        }

        public BitmapFileWriter(File cacheDir, Emitter<File> emitter) {
            Intrinsics.checkParameterIsNotNull(cacheDir, "cacheDir");
            Intrinsics.checkParameterIsNotNull(emitter, "emitter");
            this.cacheDir = cacheDir;
            this.emitter = emitter;
        }
    }

    /**
     * Pipeline subscriber that forwards the final decoded image reference, or the failure cause,
     * to the emitter.
     */
    private static final class DecodedImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        private final Emitter<CloseableReference<CloseableImage>> emitter;

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Throwable error;
            // As in the file writer, a missing source or cause becomes UnknownError.
            if (dataSource == null || (error = dataSource.getFailureCause()) == null) {
                error = new UnknownError();
            }

            this.emitter.onError(error);
            this.emitter.onComplete();
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Returns without signalling while dataSource.isFinished() is false; only a call where it is
            // true, or a null dataSource, goes on to emit.
            if (dataSource != null && !dataSource.isFinished()) {
                return;
            }

            CloseableReference<CloseableImage> result;
            if (dataSource != null) {
                result = dataSource.getResult();
            } else {
                result = null;
            }

            // A finished source without a result is reported as a NullPointerException, so this
            // method never completes without first sending an item or an error.
            if (result == null) {
                this.emitter.onError(new NullPointerException());
            } else {
                this.emitter.onNext(result);
            }

            this.emitter.onComplete();
        }

        public DecodedImageSubscriber(Emitter<CloseableReference<CloseableImage>> emitter) {
            Intrinsics.checkParameterIsNotNull(emitter, "emitter");
            this.emitter = emitter;
        }
    }
}
