/*
 * Holds the id and url returned by getFacePattern, bound to same-named JSON keys.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class FacePattern(
    @SerializedName("id") val id: String,
    @SerializedName("url")  val url: String
) : Serializable {
}
