/*
 * Pairs an id with a URL; Gson fills both from the JSON keys id and url.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PatternForMore(
    @SerializedName("id")
    val id: String,
    @SerializedName("url")
    val url: String
) : Serializable
