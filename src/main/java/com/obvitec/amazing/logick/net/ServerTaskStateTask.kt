/*
 * Polls a face-swap task's state synchronously. run() blocks on execute() and writes into the
 * shared Ref, which the caller reads once run() has returned.
 */
package com.obvitec.amazing.logick.net

import com.obvitec.amazing.model.FacesSwapTaskState
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Response

class ServerTaskStateTask(
    private val network: Network,
    private val taskID: String,
    private val headers: HashMap<String, String>,
    private val result: Ref.ObjectRef<FacesSwapTaskState>
) : Runnable {
    override fun run() {
        val response = network.mServerApi?.getFaceSwapTaskState(taskID, headers)?.execute()
        val body = response?.body()
        if (body != null) {
            result.element = body
        }
        // A 422 replaces any body with a placeholder state holding the HTTP message and "Empty".
        // If no response is obtained, result.element keeps its previous value.
        if (response != null && response.code() == 422) {
            result.element = FacesSwapTaskState( taskID, response.message(), "Empty")
        }
    }
}
