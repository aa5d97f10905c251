/*
 * Holds one face as an id, a Coords box and a gender string, each bound to its JSON key.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Face(
    @SerializedName("id") val id: String,
    @SerializedName("coords") val  coords: Coords,
    @SerializedName("gender") val gender: String
) : Serializable {
}
