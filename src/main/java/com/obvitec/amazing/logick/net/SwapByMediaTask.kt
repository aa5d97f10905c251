/*
 * Starts a face swap against an uploaded photo instead of a second ID. run() sends faceIdData, the
 * multipart photo part and a fixed false flag to postFacesSwapTaskByMedia. It then posts the
 * resulting FacesSwapTask, a transport error, or the HTTP code and message to the Handler.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.FacesSwapTask
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SwapByMediaTask(
    private val network: Network,
    private val photoFileParameter: MultipartBody.Part?,
    private val headers: HashMap<String, String>,
    private val faceIdData: RequestBody,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: FacesSwapTask) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        // A null photo part makes run() a no-op: no request is sent and none of the three
        // callbacks fires, so a caller waiting for one receives nothing.
        if (photoFileParameter != null) {
            network.mServerApi?.postFacesSwapTaskByMedia(headers, faceIdData, photoFileParameter, false)?.enqueue(object : Callback<FacesSwapTask> {
                override fun onFailure(call: Call<FacesSwapTask>, t: Throwable) {
                    handler.post {
                        onFailure(t)
                    }
                }
                override fun onResponse(
                    call: Call<FacesSwapTask>,
                    response: Response<FacesSwapTask>
                ) {
                    // Both 200 and 202 count as success. Any other code, or either of these
                    // without a body, goes to onServerError with the code and message.
                    if (response.body() != null && (response.code() == 200 || response.code() == 202)) {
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
    }
}
