/*
 * Robolectric tests of start-up: the application's onCreate wiring, and SplashActivity's routing
 * to StyleSelector after it sets CurrentState.isPrime from the store's answer. Each test starts
 * from freshStart, then either drives the main looper or waits until the splash finishes.
 */
package com.obvitec.amazing

import com.android.billingclient.api.BillingClient
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import com.obvitec.amazing.logick.net.Network
import com.obvitec.amazing.ui.SplashActivity
import com.obvitec.amazing.ui.StyleSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun setUp() = freshStart()

    @Test
    fun appIsCreatedAndInjected() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
        assertEquals(java.util.Locale.getDefault().language, App.instance.language)
        assertNotNull(PreferencesHelper.mSharedPreferences)
        assertNotNull(Network.instance.mServerApi)
    }

    @Test
    fun splashWithoutPurchaseOpensStyleSelectorAfterASecond() {
        // isPrime starts true so the test can see the splash clear it when no purchase is found.
        CurrentState.isPrime = true
        val splash = launch(SplashActivity::class.java)
        assertNotNull(splash.billingClientWrapper)
        // Running the posted work alone must not finish the splash; it finishes only during the
        // wait.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(splash.isFinishing)
        waitFor { splash.isFinishing }
        assertFalse(CurrentState.isPrime)
        assertEquals(StyleSelector::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashWithPurchaseIsPrime() {
        // A "month" purchase is set up in the store, so the splash must then set isPrime.
        BillingClient.setPurchaseForTest("month")
        val splash = launch(SplashActivity::class.java)
        waitFor { splash.isFinishing }
        assert(CurrentState.isPrime)
    }

    @Test
    fun splashOpensStyleSelectorAtOnceWhenTheStoreFails() {
        // A failed billing setup must move the user on at once, leave isPrime unchanged and start
        // exactly one activity, which the final null check confirms.
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
        CurrentState.isPrime = true
        val splash = launch(SplashActivity::class.java)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assert(splash.isFinishing)
        assert(CurrentState.isPrime)
        assertEquals(StyleSelector::class.java.name, nextStarted()!!.component!!.className)
        assertNull(nextStarted())
    }
}
