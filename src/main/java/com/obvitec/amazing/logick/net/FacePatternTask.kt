/*
 * Requests one FacePattern for a theme and gender when run, passing themeID, gender and headers to
 * getFacePattern in that order. The asynchronous result is posted to the Handler, so onFailure,
 * onResponse or onServerError executes on that Handler's looper. Each instance fixes its
 * arguments, so another theme or gender needs a new task.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.FacePattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FacePatternTask(
    private val network: Network,
    private val themeID: String,
    private val gender: String,
    private val headers: HashMap<String, String>,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: FacePattern) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        network.mServerApi?.getFacePattern(themeID, gender, headers)?.enqueue(object : Callback<FacePattern>{
            override fun onFailure(call: Call<FacePattern>, t: Throwable) {
                handler.post {
                    onFailure(t)
                }
            }
            override fun onResponse(
                call: Call<FacePattern>,
                response: Response<FacePattern>
            ) {
                // A 200 with no body is not treated as success: it is reported as onServerError
                // with code 200 and the response message.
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
}
