package com.obvitec.amazing.logick.helpers

import android.graphics.Bitmap
import android.os.Handler

import java.io.File
import java.io.FileOutputStream

/**
 * Writes the bitmap as JPEG, then hands the file to complete on the handler's thread.
 */
class SaveImageRunnable(val file: File, val bitmap: Bitmap,val handler : Handler, val complete: (File) -> Unit) : Runnable {
    override fun run() {
        val fout = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
        fout.flush()
        fout.close()
        // Posted only after close, so complete sees a fully written file; a thrown exception skips
        // it.
        handler.post {
            complete.invoke(file)
        }
    }

}
