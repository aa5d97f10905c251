/*
 * Sets up process-wide state when the application starts. It publishes the instance for static
 * access, records the device language, opens the private "settings" preferences and builds the
 * Retrofit API that Network holds. Anything that reads App.instance,
 * PreferencesHelper.mSharedPreferences or Network.instance.mServerApi depends on onCreate having
 * run first.
 */
package com.obvitec.amazing

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import com.obvitec.amazing.logick.net.IRequest
import com.obvitec.amazing.logick.net.Network
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@HiltAndroidApp
class App : Hilt_App() {
    companion object {
        /**
         * Assigned in onCreate; because it is lateinit, reading it earlier throws.
         */
        lateinit var instance: App
    }

    /**
     * Sent to the server as accept-language.
     */
    lateinit var language: String

    override fun onCreate() {
        super.onCreate()
        instance = this
        language = Locale.getDefault().language
        PreferencesHelper.mSharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Callbacks on the main thread, as Retrofit gives them on Android, wherever the app runs.
        val mainThread = Handler(Looper.getMainLooper())
        Network.instance.mServerApi = Retrofit.Builder()
            .baseUrl(getString(R.string.server_url))
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IRequest::class.java)
    }
}
