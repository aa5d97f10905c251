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
        val written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
        fout.flush()
        fout.close()
        // Posted only after close and only if the bitmap was written, so complete sees a fully
        // written file; a failed write or a thrown exception skips it.
        if (written) handler.post {
            complete.invoke(file)
        }
    }

}
