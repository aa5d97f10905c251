/*
 * Wraps a list of Face objects.
 */
package com.obvitec.amazing.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UserFaces(val faces: ArrayList<Face>) : Serializable {
    /**
     * Shallow copy: the new list can change on its own, but it shares each Face object with the
     * original.
     */
    fun Copy(): UserFaces {
        val list = ArrayList<Face>()
        for (face in faces) {
            list.add(face)
        }
        return UserFaces(list)
    }
}
