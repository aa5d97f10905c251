/*
 * Singleton of file helpers for cached and saved images. Three recursive walks match files whose
 * names contain a mask: one deletes them, one sums their sizes and one collects their paths. Other
 * helpers build a timestamped name, write a bitmap as JPEG, and place a result in the public
 * Pictures folder through ImageHelper.
 */
package com.obvitec.amazing.logick

import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.StrictMode

import com.obvitec.amazing.logick.helpers.ImageHelper

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class FileService {
  companion object {
    @JvmStatic
    val instance: FileService by lazy { Holder.instance }
  }
  private object Holder {
    var instance: FileService = FileService()
  }

  /**
   * Returns how many matching files were deleted, counting each even if delete fails. A null
   * parent gives 0, and a non-matching plain file adds 0 because listFiles on it returns null.
   */
  fun deleteCachedImagesRecursive(tempFileMask: String, parent: File?):Int {
    var result = 0
    parent?.listFiles()?.forEach {
      if (it.isFile && it.name.contains(tempFileMask)) {
        it.delete()
        ++result
      }
      else {
        result += deleteCachedImagesRecursive(tempFileMask, it)
      }
    }
    return result
  }

  /**
   * Gives the prefix followed by a yyyyMMdd_HHmmss stamp in the default locale, with no extension,
   * so two calls in the same second give the same name.
   */
  fun generateFileName(startsFrom: String): String {
    val times = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    val timestap = times.format(Date())
    return "$startsFrom$timestap"
  }

  /**
   * The whole bitmap is compressed in memory at JPEG quality 100 before writing. Returns false if
   * the file can't be opened or written.
   */
  fun saveBitmapToFile(file:File, bitmap: Bitmap): Boolean{
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    val bytes = stream.toByteArray()


    val fo: FileOutputStream
    try {
      fo = FileOutputStream(file)
    } catch (e1: FileNotFoundException) {
      e1.printStackTrace()
      return false
    }
    try {
      fo.use {
        it.write(bytes)
        it.flush()
      }
    } catch (e: IOException) {
      e.printStackTrace()
      return false
    }
    return true
  }

  fun saveResult(bm:Bitmap, complete: (File)-> Unit){
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one.
    val handler = Handler()
    // Replaces the process VM policy with an empty one, dropping any VM checks set earlier.
    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    val dir = StringBuilder()

    val src = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    if (!src.exists()){
      src.mkdirs()
    }
    dir.append(src.path)
    // The name is amaze_ plus the current time in epoch milliseconds, then .jpg.
    dir.append("/amaze_").append(Date().time).append(".jpg")

    val file: File = File(dir.toString())

    // Saves the bitmap on a background thread and reports the file via the handler
    ImageHelper.saveImageForClient(handler, bm, file) {
      complete(it)
    }
  }


  fun scanCacheForImagesSizeRecursive(tempFileMask: String, parent: File?):Long{
    var result = 0L
    parent?.listFiles()?.forEach {
      if (it.isFile && it.name.contains(tempFileMask)){
        result += it.length()
      }
      else {
        result += scanCacheForImagesSizeRecursive(tempFileMask, it)
      }
    }
    return result
  }

  /**
   * Appends to the caller's list without clearing it, so a reused list keeps earlier paths.
   */
  fun scanCacheForImagesRecursive(tempFileMask: String, parent: File?, result: ArrayList<String>){
    parent?.listFiles()?.forEach {
      if (it.isFile && it.name.contains(tempFileMask)){
        result.add(it.path)
      }
      else {
        scanCacheForImagesRecursive(tempFileMask, it, result)
      }
    }
  }

}
