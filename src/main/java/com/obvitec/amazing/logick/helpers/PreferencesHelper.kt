/*
 * Holds one nullable SharedPreferences, shared process-wide and exposed to Java as a static field.
 */
package com.obvitec.amazing.logick.helpers

import android.content.SharedPreferences

object PreferencesHelper{
    @JvmField
    var mSharedPreferences : SharedPreferences? = null
}
