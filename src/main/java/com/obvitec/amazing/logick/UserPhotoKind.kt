/*
 * Lists the four photo kinds: CAMERA, GALLERY, RECENT and DEMO.
 */
package com.obvitec.amazing.logick

enum class UserPhotoKind {
    CAMERA, GALLERY,RECENT,DEMO
}
