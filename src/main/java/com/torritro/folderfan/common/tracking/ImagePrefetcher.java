/*
 * Starts a Fresco pipeline fetch and decode of an image URL and hands the decoded bitmap to the
 * caller's subscriber. The request is resized when a size is given.
 */
package com.torritro.folderfan.common.tracking;

import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class ImagePrefetcher {
    public final void prefetchImage(String url, Integer width, Integer height, BaseBitmapDataSubscriber subscriber) {
        ImageRequestBuilder uri = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resizing applies only when both width and height are given; one alone is ignored.
        if (width != null && height != null) {
            uri.setResizeOptions(new ResizeOptions(width.intValue(), height.intValue()));
        }

        ImageRequest imageRequest = uri.build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, (Object) null);
        // CallerThreadExecutor runs the subscriber's callbacks on whichever thread delivers the
        // result, so the subscriber cannot assume the main thread.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    private ImagePrefetcher() {
    }

    public static final ImagePrefetcher INSTANCE;

    static {
        INSTANCE = new ImagePrefetcher();
    }
}
