/*
 * Shows the splash layout while the injected BillingClientWrapper queries active purchases, with
 * this activity as the result listener. On success it sets CurrentState.isPrime and opens
 * StyleSelector after a one-second delay. On failure it opens StyleSelector at once and leaves
 * isPrime untouched.
 */
package com.obvitec.amazing.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.Purchase
import com.obvitec.amazing.R
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.billing.BillingClientWrapper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity(), BillingClientWrapper.OnQueryActivePurchasesListener {
    /**
     * Hilt injects this field during super.onCreate, so it is ready before the purchase query
     * below runs.
     */
    @Inject lateinit var billingClientWrapper: BillingClientWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        billingClientWrapper.querySyncedActivePurchases(this)
    }

    override fun onSuccessActive(activePurchases: List<Purchase>) {
        // Only the first purchase is checked. An empty list, or a first entry that is pending,
        // leaves isPrime false.
        CurrentState.isPrime =
            activePurchases.isNotEmpty() && activePurchases.first().purchaseState == Purchase.PurchaseState.PURCHASED
        // The 1000 ms delay keeps the splash visible before moving on; finish removes the splash
        // from the back stack.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, StyleSelector::class.java))
            finish()
        }, 1000)

        Log.i("activePurchases", "onSuccessActive: $activePurchases")
    }

    override fun onFailureActive(error: BillingClientWrapper.Error) {
        startActivity(Intent(this, StyleSelector::class.java))
        finish()
    }
}
