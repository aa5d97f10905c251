/*
 * Checks InterstitialAdHelper when it is set as the listener of a MaxInterstitialAd. A failed load
 * makes it reload the ad after an exponentially growing delay. A hidden or failed display makes it
 * load the next ad.
 */
package com.obvitec.amazing.adv

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialAdHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())
    private val error = object : MaxError {
        override val code = 204
        override val message = "No fill"
    }

    /**
     * Each case gets a new ad, wired to the helper both as its listener and as its current ad, so
     * readiness from an earlier case cannot leak in.
     */
    private fun freshAd() = MaxInterstitialAd("unit", activity).also {
        it.setListener(InterstitialAdHelper)
        InterstitialAdHelper.interstitialAd = it
    }

    @Test
    fun failedLoadRetriesAfterTwoToTheAttemptsUpToSixtyFourSecondsAndLoadedResets() {
        // Pairs of prior retryAttempt and expected delay in seconds. 0 gives 2 and 5 gives 64, so
        // the delay is two to the (attempt + 1). 9 still gives 64, so the delay is capped there.
        for ((attempts, seconds) in listOf(0 to 2L, 1 to 4L, 2 to 8L, 4 to 32L, 5 to 64L, 9 to 64L)) {
            val ad = freshAd()
            InterstitialAdHelper.retryAttempt = attempts.toDouble()
            InterstitialAdHelper.onAdLoadFailed("unit", error)
            // Idling one millisecond short of the delay shows the reload is not posted early. The
            // last millisecond runs it, and the successful load then resets retryAttempt to 0.
            looper.idleFor(Duration.ofSeconds(seconds).minusMillis(1))
            assertFalse(ad.isReady)
            looper.idleFor(Duration.ofMillis(1))
            assertTrue(ad.isReady)
            assertEquals(0.0, InterstitialAdHelper.retryAttempt, 0.0)
        }
    }

    @Test
    fun hiddenOrFailedDisplayLoadsTheNext() {
        val ad = freshAd()
        ad.loadAd()
        // After the loaded ad is shown and its callbacks run, the ad is ready again, so the helper
        // has reloaded it. The second ad was never loaded, so its show fails, and it too ends up
        // ready.
        looper.idle()
        ad.showAd()
        looper.idle()
        assertTrue(ad.isReady)
        val next = freshAd()
        next.showAd()
        looper.idle()
        assertTrue(next.isReady)
    }
}
