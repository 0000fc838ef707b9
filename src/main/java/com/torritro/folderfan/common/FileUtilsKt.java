/*
 * File helper exposed as static methods: copyFile streams one file into another through Okio
 * buffers, and sneakyThrow lets it pass on an IOException from closing without declaring it.
 */
package com.torritro.folderfan.common;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

public final class FileUtilsKt {
   /**
    * Copies this file to [dst]. Returns false when the copy fails; errors while closing the
    * streams are rethrown.
    */
   public static final boolean copyFile(File $this$copyFile, File dst) {
      Intrinsics.checkParameterIsNotNull($this$copyFile, "$this$copyFile");
      Intrinsics.checkParameterIsNotNull(dst, "dst");
      BufferedSource src = null;
      BufferedSink out = null;

      try {
         try {
            src = Okio.buffer(Okio.source($this$copyFile));
            out = Okio.buffer(Okio.sink(dst));
            // writeAll drains the whole source, and the flush pushes the buffered tail into dst
            // before success is reported.
            out.writeAll(src);
            out.flush();
            return true;
         } catch (IOException e) {
            Timber.e(e, "Failed to copy file '" + $this$copyFile + "' to '" + dst + '\'');
            return false;
         } finally {
            // A failure while closing in this finally block replaces the pending return value and
            // reaches the outer catch.
            if (src != null) {
               src.close();
            }

            if (out != null) {
               out.close();
            }

         }
      } catch (IOException closeError) {
         // The throw keyword only satisfies the compiler; sneakyThrow itself throws first.
         throw sneakyThrow(closeError);
      }
   }

   /** Rethrows a checked exception without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
