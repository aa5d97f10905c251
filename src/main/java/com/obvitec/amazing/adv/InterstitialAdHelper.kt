package com.obvitec.amazing.adv

import android.os.Handler

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.pow

/**
 * One shared listener. interstitialAd must be assigned before any callback or ad reload runs, or
 * the lateinit access throws.
 */
object InterstitialAdHelper: MaxAdListener, MaxAdRevenueListener {

    lateinit var interstitialAd: MaxInterstitialAd
    var retryAttempt = 0.0

    override fun onAdLoaded(ad: MaxAd) {
        // Reset retry attempt
        retryAttempt = 0.0
    }

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        // Interstitial ad is hidden. Pre-load the next ad.

        interstitialAd.loadAd()
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

        // Interstitial ad failed to load. Retry with exponentially higher delays
        // up to a maximum delay (in this case 64 seconds).

        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(
            2.0.pow(min(6.0, retryAttempt)).toLong()
        )
        val handler = Handler()
        handler.postDelayed({ interstitialAd.loadAd() }, delayMillis)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Interstitial ad failed to display. Load the next ad.

        interstitialAd.loadAd()
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {}

}
