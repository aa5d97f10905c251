/*
 * Runs a text search. run() sends queryText and queryEngine with the headers to getSearch. It then
 * relays the SearchResponse list to onResponse, or the throwable, or the HTTP code and message, to
 * the other callbacks. All three are posted through the Handler so callers receive them on its
 * thread.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.SearchResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchTask(
    private val network: Network,
    private val headers: HashMap<String, String>,
    private val queryText: String,
    private val queryEngine: String,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: ArrayList<SearchResponse>) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        network.mServerApi?.getSearch(headers, queryText, queryEngine)?.enqueue(object : Callback<ArrayList<SearchResponse>> {
            override fun onFailure(call: Call<ArrayList<SearchResponse>>, t: Throwable) {
                handler.post {
                    onFailure(t)
                }
            }
            override fun onResponse(
                call: Call<ArrayList<SearchResponse>>,
                response: Response<ArrayList<SearchResponse>>
            ) {
                // A 200 with a non-null body is the only success path. Other codes, including
                // client errors for a rejected query, go to onServerError along with the response
                // message.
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
