/*
 * Fetches a further page of patterns for a theme and gender. run() forwards limit, offset and
 * usedPattern to getMorePatterns and posts the result list, a transport error or a server error to
 * the Handler. The task keeps no state between runs, and each instance fixes one limit/offset
 * pair. Fetching a different page therefore means building a new task with other values.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.PatternForMore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MorePatternsTask(
    private val network: Network,
    private val themeID: String,
    private val gender: String,
    private val headers: HashMap<String, String>,
    private val limit: Int,
    private val offset: Int,
    private val usedPattern: String,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: ArrayList<PatternForMore>) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        network.mServerApi?.getMorePatterns(themeID, gender, headers, limit, offset, usedPattern)?.enqueue(object : Callback<ArrayList<PatternForMore>>{
            override fun onFailure(call: Call<ArrayList<PatternForMore>>, t: Throwable) {
                handler.post {
                    onFailure(t)
                }
            }
            override fun onResponse(
                call: Call<ArrayList<PatternForMore>>,
                response: Response<ArrayList<PatternForMore>>
            ) {
                // An empty JSON array is still a non-null body and reaches onResponse as an empty
                // list. Only a missing body or a non-200 code goes to onServerError.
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
