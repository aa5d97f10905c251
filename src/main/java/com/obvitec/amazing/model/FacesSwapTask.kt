/*
 * Holds the task_id and status returned when a face-swap task is posted. It can be turned into a
 * FacesSwapTaskState.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class FacesSwapTask(
     @SerializedName("task_id") val task_id: String,
     @SerializedName("status") val  status: String
) : Serializable {
    /**
     * Carries task_id and status over unchanged and sets result_url to the literal "empty".
     */
    fun copyToState() : FacesSwapTaskState{
        return FacesSwapTaskState(task_id,status,"empty")
    }
}
