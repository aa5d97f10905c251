/*
 * Holds the shared Retrofit service interface and offers helpers for popular search tags, image
 * download into an ImageView, and user photo upload. The tag and upload helpers build their
 * headers and a Handler on the calling thread. They then start a short-lived Thread that only
 * enqueues the call, and results come back through that Handler. The image helper enqueues
 * directly and updates the view from the Retrofit callback. The Task classes in this package reach
 * the same service through mServerApi, so it must be assigned before any request.
 */
package com.obvitec.amazing.logick.net

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.obvitec.amazing.App
import com.obvitec.amazing.logick.FileService
import com.obvitec.amazing.model.UserFaces
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Network {

    /**
     * Process-wide singleton: instance is created lazily on first access through the Holder
     * object, so every caller shares one mServerApi.
     */
    companion object {
        val instance: Network by lazy { Holder.network }
    }

    private object Holder {
        val network = Network()
    }

    /**
     * Assigned from outside. While it is null, every helper here and in the Task classes skips the
     * request and never invokes a callback.
     */
    var mServerApi: IRequest? = null

    fun getPopularTags(
        onResponse: (response: ArrayList<String>) -> Unit,
        onFailure: (t: Throwable) -> Unit,
        onServerError: (code: Int, message: String) -> Unit
    ) {
        val headers: HashMap<String, String> = HashMap()
        // The no-argument Handler binds to the calling thread's Looper. This method therefore has
        // to be called from a looper thread, and its callbacks run back on that thread.
        val handler = Handler()
        headers["accept"] = "application/json"
        headers["accept-language"] = App.instance.language
        // The Thread only enqueues the call and then ends; the request itself runs asynchronously
        // through Retrofit's enqueue.
        Thread(
            Runnable {
                mServerApi?.getPopularQueries(headers)?.enqueue(object : Callback<ArrayList<String>> {
                    override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                        handler.post {
                            onFailure(t)
                        }
                    }
                    override fun onResponse(
                        call: Call<ArrayList<String>>,
                        response: Response<ArrayList<String>>
                    ) {
                        if (response.body() != null && response.code() == 200) {
                            handler.post {
                                onResponse(response.body()!!)
                            }
                        } else {
                            handler.post {
                                onServerError(response.code(), response.message())
                            }
                        }
                    }
                })
            }
        ).start()
    }

    fun loadImageToView(
        imgUrl: String,
        imageView: ImageView,
        rounded: Boolean,
        context: Context? = null,
        file: File? = null
    ) {
        // Download failures are ignored and leave the view unchanged; no callback reports them.
        mServerApi?.downloadImage(imgUrl)?.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful && response.body() != null) {
                    // decodeStream returns null when the bytes cannot be decoded as an image.
                    val image = BitmapFactory.decodeStream(response.body()!!.byteStream())
                    // When a file is given, the decoded bitmap is saved before it is shown, so the
                    // stored copy and the displayed one come from the same download.
                    if (file != null) {
                        FileService.instance.saveBitmapToFile(file, image)
                    }
                    // Rounding needs a Context for its Resources. With rounded set to true but no
                    // context, the plain bitmap is shown instead.
                    if (rounded && context != null) {
                        val roundDrawable = RoundedBitmapDrawableFactory.create(context.resources, image)
                        // When decoding yields null, this block is skipped and the view keeps its
                        // previous content.
                        image?.apply {
                            roundDrawable.isCircular = true
                            // Corner radius is 10% of the view's current width: a 200 px wide view
                            // gets 20f. A view not yet laid out has width 0 and gets radius 0.
                            roundDrawable.cornerRadius = imageView.width.toFloat() * 0.1f
                            imageView.setImageDrawable(roundDrawable)
                        }
                    } else {
                        imageView.setImageBitmap(image)
                    }
                }
            }
        })
    }

    fun postUserPhoto(
        file: File,
        onResponse: (response: UserFaces) -> Unit,
        onFailure: (t: Throwable) -> Unit,
        onServerError: (code: Int, message: String) -> Unit
    ) {
        val headers: HashMap<String, String> = HashMap()
        val handler = Handler()
        // Only accept-language is set for the upload. The photo goes as a multipart part named
        // "file" that carries the file's own name.
        headers["accept-language"] = App.instance.language
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        val requestBody = RequestBody.create(mediaType, file)
        val photoFileParameter = MultipartBody.Part.createFormData("file", file.name, requestBody)
        Thread(
            Runnable {
                mServerApi?.postFacesToServer(headers, photoFileParameter)?.enqueue(object : Callback<UserFaces> {
                    override fun onFailure(call: Call<UserFaces>, t: Throwable) {
                        handler.post {
                            onFailure(t)
                        }
                    }
                    override fun onResponse(
                        call: Call<UserFaces>,
                        response: Response<UserFaces>
                    ) {
                        // Same result rule as the Task classes: a non-null body with code 200 is
                        // success, and everything else goes to onServerError.
                        if (response.body() != null && response.code() == 200) {
                            handler.post {
                                onResponse(response.body()!!)
                            }
                        } else {
                            handler.post {
                                onServerError(response.code(), response.message())
                            }
                        }
                    }
                })
            }
        ).start()
    }
}
