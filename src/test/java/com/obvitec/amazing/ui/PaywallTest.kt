/*
 * Checks PaywallActivity: product prices and selection, buying, a failed product query, closing
 * with the interstitial, and the subscription and legal links. Each test starts from freshStart,
 * which sets BillingClient's setup response to OK and clears its test purchase. Tests change those
 * settings before launching the screen or clicking.
 */
package com.obvitec.amazing.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.applovin.mediation.ads.MaxInterstitialAd
import com.obvitec.amazing.R
import com.obvitec.amazing.adv.InterstitialAdHelper
import com.obvitec.amazing.freshStart
import com.obvitec.amazing.launch
import com.obvitec.amazing.nextStarted
import com.obvitec.amazing.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    @Before
    fun setUp() = freshStart()

    /**
     * The first extra decides how close behaves. With true, the screen finishes at once.
     */
    private fun paywall(first: Boolean = false) = launch(PaywallActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PaywallActivity::class.java).putExtra("first", first))

    /**
     * The resource id a button's background came from, used to tell which product is selected.
     */
    private fun frame(view: View) = shadowOf(view.background).createdFromResId

    @Test
    fun showsPricesPreselectsMonthAndPaysOnlyWhenTheStoreDoes() {
        val paywall = paywall()
        val continueButton = paywall.findViewById<View>(R.id.btPayContinue)
        // Continue is enabled only after the product query answers, so the prices are read after
        // that.
        waitFor { continueButton.isEnabled }
        assertEquals("$4.99", paywall.findViewById<TextView>(R.id.txtPaywall_month_price).text)
        assertEquals("$1.99", paywall.findViewById<TextView>(R.id.txtPaywall_week_price).text)
        assertEquals("month", paywall.selectedProduct.sku)
        val month = paywall.findViewById<View>(R.id.bt_month)
        val week = paywall.findViewById<View>(R.id.bt_week)
        // Month is preselected and shows premium_frame.
        assertEquals(R.drawable.premium_frame, frame(month))

        // Selecting week moves premium_frame to it and gives month search_background_inv.
        week.performClick()
        assertEquals("week", paywall.selectedProduct.sku)
        assertEquals(R.drawable.premium_frame, frame(week))
        assertEquals(R.drawable.search_background_inv, frame(month))

        // With no test purchase, continue does not finish the screen. After
        // setPurchaseForTest("week"), the same click completes and the paywall finishes.
        continueButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(paywall.isFinishing)
        BillingClient.setPurchaseForTest("week")
        continueButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun failedProductQueryLeavesContinueDisabled() {
        // A failed setup leaves continue disabled and faded to 0.4 alpha, even after two seconds.
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
        val paywall = paywall()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val continueButton = paywall.findViewById<View>(R.id.btPayContinue)
        assertFalse(continueButton.isEnabled)
        assertEquals(0.4f, continueButton.alpha)
    }

    @Test
    fun closeShowsTheInterstitialThenFinishesUnlessFirst() {
        val first = paywall(first = true)
        first.findViewById<View>(R.id.btPaywall_Close).performClick()
        assertTrue(first.isFinishing)

        val paywall = paywall()
        // A loaded interstitial is installed, so close shows it instead of finishing right away.
        InterstitialAdHelper.interstitialAd = MaxInterstitialAd("test", paywall).apply { loadAd() }
        shadowOf(Looper.getMainLooper()).idle()
        paywall.findViewById<View>(R.id.btPaywall_Close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Showing the ad uses it up. The paywall finishes only after a further 500 ms.
        assertFalse(InterstitialAdHelper.interstitialAd.isReady)
        assertFalse(paywall.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun aboutSubscriptionTogglesAndTermsAndPolicyOpenTheirPages() {
        val paywall = paywall()
        paywall.findViewById<View>(R.id.btPayAboutSubs).performClick()
        // Each tap flips bAboutSubsUp.
        assertTrue(paywall.bAboutSubsUp)
        paywall.findViewById<View>(R.id.btPayAboutSubs).performClick()
        assertFalse(paywall.bAboutSubsUp)
        paywall.findViewById<View>(R.id.btPayTerms).performClick()
        // Terms and policy both pass their link in the INFO_URL extra. The policy intent is also
        // checked to open ViewInfoActivity.
        assertEquals(paywall.getString(R.string.strTermsOfServiceLink), nextStarted()!!.getStringExtra("INFO_URL"))
        paywall.findViewById<View>(R.id.btPayPolicy).performClick()
        val info = nextStarted()!!
        assertEquals(ViewInfoActivity::class.java.name, info.component!!.className)
        assertEquals(paywall.getString(R.string.strPrivacyPolicyLink), info.getStringExtra("INFO_URL"))
    }
}
