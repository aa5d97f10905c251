/*
 * Shared helpers for the Robolectric tests. freshStart resets the static app state that carries
 * over from one test to the next. waitFor pumps the main looper until an asynchronous condition
 * holds. launch, nextStarted, userPhoto and serverApi build activities, read the intents they
 * start, write a sample photo and point the server API at another address. Tests call freshStart
 * first, then launch screens and wait on their results with waitFor.
 */
package com.obvitec.amazing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.FileService
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ServerStandIn

/** Starts the server stand-in and puts the state that outlives one test back as a new start has it. */
fun freshStart(firstStarted: Boolean = true) {
    ServerStandIn.ensureStarted()
    // CurrentState is static and outlives a single test in the same run, so every field a test may
    // set is put back here.
    CurrentState.isPrime = false
    CurrentState.usedPhoto = null
    CurrentState.ThemeID = null
    BillingClient.setupResponseCode = BillingClient.BillingResponseCode.OK
    BillingClient.setPurchaseForTest(null)
    // The flag is written with commit, so it is stored before the test launches any activity.
    // mSharedPreferences must already be set, or the !! throws.
    PreferencesHelper.mSharedPreferences!!.edit().putBoolean("first started", firstStarted).commit()
}

/** Runs the main looper, in step with the app's network threads, until done holds. */
fun waitFor(done: () -> Boolean) {
    // A 15-second ceiling: a condition that never holds fails the test with "timed out" instead of
    // hanging.
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each pass advances the main looper's clock by 10 ms and runs what was posted, then
        // sleeps 10 ms of real time so background threads get to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/**
 * Without an intent, the activity gets a plain explicit one. setup drives it through create, start
 * and resume before it is returned.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

/**
 * Pops the next activity start recorded by the application shadow, or returns null when none is
 * queued. Each call consumes one start.
 */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** A photo of the user as the gallery pick leaves it: a recent_ JPEG in the cache dir. */
fun userPhoto(): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "recent_photo.jpg")
    // A 40 by 50 bitmap. NetworkTest reads this size back as the detected face's width and height.
    FileService.instance.saveBitmapToFile(file, Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888))
    return file
}

/** The app's server API on another base URL of this machine, for the error paths. */
fun serverApi(baseUrl: String): com.obvitec.amazing.logick.net.IRequest = retrofit2.Retrofit.Builder()
    .baseUrl(baseUrl)
    .callbackExecutor { android.os.Handler(Looper.getMainLooper()).post(it) }
    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
    .build()
    .create(com.obvitec.amazing.logick.net.IRequest::class.java)
