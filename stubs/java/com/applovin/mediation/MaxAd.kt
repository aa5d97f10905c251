/*
 * Stand-in for AppLovin MAX's ad types (com.applovin.mediation), whose ad network can't be had here:
 * only what InterstitialAdHelper and the home screen use.
 */
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
}

interface MaxError {
    val code: Int
    val message: String
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd?)
}
