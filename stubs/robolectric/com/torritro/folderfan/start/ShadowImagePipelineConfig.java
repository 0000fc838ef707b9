// Stand-in for Fresco's native memory on this host (a Robolectric shadow, on the tests' class path only):
// a JVM host lacks libimagepipeline.so, so downloaded images are kept in Java buffers.
package com.torritro.folderfan.start;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * This host lacks Fresco's native library (libimagepipeline.so, which a device gets from the APK):
 * the native memory chunks that the pipeline keeps downloaded images in by default load it on the
 * first fetch, and the UnsatisfiedLinkError kills OkHttp's thread, so the fetch never ends. Here the
 * pipeline keeps them in Java buffers, as Fresco does where native code is off. Fresco's decoder
 * also needs {@code @GraphicsMode(NATIVE)}: Robolectric's legacy bitmaps ignore the pooled bitmap
 * (inBitmap) that it decodes into. Use with
 * {@code instrumentedPackages = ShadowImagePipelineConfig.CONFIG}.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {
    public static final String CONFIG = "com.facebook.imagepipeline.core.ImagePipelineConfig";

    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
