/*
 * Stand-in for AppLovin MAX's interstitial, with no ad network behind it: loading always gives a
 * blank ad, showing it reports it displayed and hidden at once; showing one that isn't loaded fails.
 * Callbacks reach the listener on the main thread, as the real one does.
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError

class MaxInterstitialAd(private val adUnitId: String, activity: Activity) {
    private val main = Handler(Looper.getMainLooper())
    private var listener: MaxAdListener? = null
    private val ad = object : MaxAd {
        override val adUnitId = this@MaxInterstitialAd.adUnitId
    }

    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    /**
     * The listener is dropped, so onAdRevenuePaid never fires, unlike AppLovin MAX, which calls it
     * when an ad's revenue is paid.
     */
    fun setRevenueListener(listener: MaxAdRevenueListener) {}

    fun loadAd() {
        main.post {
            isReady = true
            listener?.onAdLoaded(ad)
        }
    }

    fun showAd() {
        main.post {
            if (isReady) {
                isReady = false
                listener?.onAdDisplayed(ad)
                listener?.onAdHidden(ad)
            } else {
                listener?.onAdDisplayFailed(ad, object : MaxError {
                    override val code = -1
                    override val message = "Ad not ready"
                })
            }
        }
    }
}
