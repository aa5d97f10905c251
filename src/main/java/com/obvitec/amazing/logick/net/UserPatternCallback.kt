/*
 * Retrofit callback for a pattern image download. On success it decodes the body into a Bitmap,
 * stores it in CurrentState.PatternImageByUrl, and then signals onResponse through the Handler.
 * The listener therefore reads the image from that shared state rather than from an argument. All
 * three listeners are optional and are skipped when null.
 */
package com.obvitec.amazing.logick.net

import android.graphics.BitmapFactory
import android.os.Handler
import com.obvitec.amazing.logick.CurrentState
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserPatternCallback(private val handler: Handler, private val onResponse: (() -> Unit)?, private val onFailure: (() -> Unit)?, private val onServerError: (() -> Unit)?) : Callback<ResponseBody> {
    /**
     * A transport failure is reported through onServerError, not through onFailure.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        handler.post {
            onServerError?.invoke()
        }
    }
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            // A 2xx code other than 200, or an empty body, is reported through onFailure, as is
            // any unsuccessful code in the outer else.
            if (response.body() != null && response.code() == 200) {
                val image = BitmapFactory.decodeStream(response.body()!!.byteStream())
                // The bitmap is stored before posting, so it is already in place when onResponse
                // runs. If decodeStream returns null, that null is what gets stored.
                CurrentState.PatternImageByUrl = image
                handler.post {
                    onResponse?.invoke()
                }
            } else {
                handler.post {
                    onFailure?.invoke()
                }
            }
        } else {
            handler.post {
                onFailure?.invoke()
            }
        }
    }
}
