/*
 * Combines an Image, a Thumbnail and a Meta, which Gson builds from nested JSON objects.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SearchResponse(
    @SerializedName("image")
    val image: Image,
    @SerializedName("thumbnail")
    val thumbnail: Thumbnail,
    @SerializedName("meta")
    val meta: Meta
) : Serializable
