/*
 * Saves a bitmap to a file on a new background thread and hands the finished file back through the
 * given handler.
 */
package com.obvitec.amazing.logick.helpers

import android.graphics.Bitmap
import android.os.Handler
import java.io.File

object ImageHelper {
    /**
     * Writes the bitmap to file off the calling thread; complete runs on the handler's thread.
     */
    fun saveImageForClient(handler: Handler, bitmap: Bitmap, file: File, complete: (File) -> Unit) {
        Thread(SaveImageRunnable(file, bitmap, handler, complete)).start()
    }
}
