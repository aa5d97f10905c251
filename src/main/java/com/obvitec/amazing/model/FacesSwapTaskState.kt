/*
 * Holds a face-swap task's status and result_url, from getFaceSwapTaskState or from
 * FacesSwapTask.copyToState.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class FacesSwapTaskState(
     @SerializedName("task_id") val task_id: String,
     @SerializedName("status") val  status: String,
     @SerializedName("result_url") val result_url : String
) : Serializable {
}
