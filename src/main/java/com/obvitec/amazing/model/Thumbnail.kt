/*
 * Mirrors Image field for field: Gson fills the source, width and height, and keeps both sizes as
 * strings.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Thumbnail(
    @SerializedName("src")
    val src: String,
    @SerializedName("width")
    val width: String,
    @SerializedName("height")
    val height: String
) : Serializable
