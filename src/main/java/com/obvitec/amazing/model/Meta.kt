/*
 * Gson fills a title and a citation URL from the JSON keys title and cite_url.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Meta(
    @SerializedName("title")
    val title: String,
    @SerializedName("cite_url")
    val cite_url: String
) : Serializable
