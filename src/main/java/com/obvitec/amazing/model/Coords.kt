/*
 * Holds a face's box as integers x, y, w and h, read from same-named JSON keys.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Coords(
    @SerializedName("x") val x: Int,
    @SerializedName("y")  val y: Int,
    @SerializedName("w") val w: Int,
    @SerializedName("h")  val h: Int
) : Serializable {
}
