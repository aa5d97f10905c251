/*
 * Fetches the catalogue as a Runnable. run() enqueues getCatalogue with the caller's headers. It
 * then hands the outcome to exactly one of three callbacks, each posted to the given Handler so
 * that it runs on that Handler's thread. While network.mServerApi is null, run() sends nothing and
 * no callback fires.
 */
package com.obvitec.amazing.logick.net

import android.os.Handler
import com.obvitec.amazing.model.CatElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatalogTask(
    private val network: Network,
    private val headers: HashMap<String, String>,
    private val handler: Handler,
    private val onFailure: (t: Throwable) -> Unit,
    private val onResponse: (response: ArrayList<CatElement>) -> Unit,
    private val onServerError: (code: Int, message: String) -> Unit
) : Runnable {
    override fun run() {
        network.mServerApi?.getCatalogue(headers)?.enqueue(object : Callback<ArrayList<CatElement>>{
            override fun onFailure(call: Call<ArrayList<CatElement>>, t: Throwable) {
                handler.post {
                    onFailure(t)
                }
            }
            override fun onResponse(
                call: Call<ArrayList<CatElement>>,
                response: Response<ArrayList<CatElement>>
            ) {
                // Success needs both a non-null body and status exactly 200. Any other code, such
                // as 201 or 204, goes to onServerError with the HTTP code and reason phrase.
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
