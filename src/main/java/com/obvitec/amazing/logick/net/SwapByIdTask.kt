/*
 * Starts a face swap between two items identified on the server by ID. run() sends faceIdData and
 * targetIdData, with a fixed false flag, to postFacesSwapTaskByID. It then reports the created
 * FacesSwapTask or the error through the Handler.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.FacesSwapTask
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SwapByIdTask(
    private val network: Network,
    private val headers: HashMap<String, String>,
    private val faceIdData: RequestBody,
    private val targetIdData: RequestBody,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: FacesSwapTask) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        network.mServerApi?.postFacesSwapTaskByID(headers, faceIdData, targetIdData, false)?.enqueue(object : Callback<FacesSwapTask> {
            override fun onFailure(call: Call<FacesSwapTask>, t: Throwable) {
                handler.post {
                    onFailure(t)
                }
            }
            override fun onResponse(
                call: Call<FacesSwapTask>,
                response: Response<FacesSwapTask>
            ) {
                // 202 Accepted counts as success alongside 200, and the returned FacesSwapTask is
                // delivered in either case. A 200 or 202 without a body still goes to
                // onServerError, as does every other code.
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
