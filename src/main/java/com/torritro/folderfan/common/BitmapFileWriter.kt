package com.torritro.folderfan.common

import android.graphics.Bitmap
import java.io.File

/** Writes bitmaps to files as PNG. */
object BitmapFileWriter {
    fun write(bitmap: Bitmap, file: File) {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
