/*
 * Describes one catalogue entry returned by getCatalogue. Each field is bound to the JSON key in
 * its @SerializedName.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class CatElement(
    @SerializedName("id") val id: String,
    @SerializedName("image_url") val  image_url: String,
    @SerializedName("title") val title: String,
    @SerializedName("type")  val type : String
) : Serializable {
}
