/*
 * Holds an image source and its size, which Gson parses from JSON.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Width and height stay as unparsed strings.
 */
@Keep
data class Image(
    @SerializedName("src")
    val src: String,
    @SerializedName("width")
    val width: String,
    @SerializedName("height")
    val height: String
) : Serializable
