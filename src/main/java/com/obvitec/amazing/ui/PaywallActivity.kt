/*
 * Shows a subscription paywall that asks the billing wrapper for its products and, once they
 * arrive, wires the plan buttons and selects the month plan, which enables the Continue button.
 * The plan buttons write selectedProduct and Continue reads it to start the purchase, so a plan
 * has to be chosen first. A successful purchase closes the screen through the listener callback.
 * The close button can show an interstitial ad before finishing, and the about-subscription button
 * toggles the scroll position using bAboutSubsUp.
 */
package com.obvitec.amazing.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.obvitec.amazing.R
import com.obvitec.amazing.adv.InterstitialAdHelper
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.billing.BillingClientWrapper
import com.amplitude.api.Amplitude
import com.safedk.android.utils.Logger
import com.yandex.metrica.YandexMetrica

import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class PaywallActivity : Hilt_PaywallActivity(), BillingClientWrapper.OnPurchaseListener {
    /**
     * Assigned only inside a plan button's click listener; reading it before any plan click
     * throws, because it is lateinit.
     */
    lateinit var selectedProduct: SkuDetails
    lateinit var billingClientWrapper: BillingClientWrapper
    /**
     * Lazy, so findViewById runs after setContentView on first use; the keys must equal the SKU
     * ids returned by queryProducts, and products with any other id get no click listener.
     */
    private val purchaseButtonsMap: Map<String, ConstraintLayout> by lazy(LazyThreadSafetyMode.NONE) {
        mapOf(
            "week" to findViewById<ConstraintLayout>(R.id.bt_week),
            "month" to findViewById<ConstraintLayout>(R.id.bt_month)
        )
    }

    override fun onCreate(instState: Bundle?) {
        super.onCreate(instState)

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        // This status bar colour applies because the flag set above lets the window draw the
        // system bar backgrounds.
        window.statusBarColor = ContextCompat.getColor(this, R.color.background)
        setContentView(R.layout.activity_paywall)
        val pay_title: String = resources.getString(R.string.ContinueWithPro)
        val spannable = SpannableString(pay_title)

        val white_span =
            ForegroundColorSpan(Color.WHITE)
        // Only characters from index 4 to the end turn white. For a 20-character title, indices 4
        // to 19 are white and the first four keep the view's own colour. setSpan throws if the
        // string is shorter than 4 characters.
        spannable.setSpan(white_span, 4, pay_title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val t = findViewById<TextView>(R.id.paywall_title_text)
        t.setText(spannable, TextView.BufferType.SPANNABLE)

        // Defaults to false when the extra is missing. True makes close finish at once, with no ad
        // and no delay.
        val parent_activity = intent.getBooleanExtra("first", false)

        // The activity is passed as the wrapper's OnPurchaseListener, which is how
        // onPurchaseSuccess and onPurchaseFailure get connected.
        billingClientWrapper = BillingClientWrapper(applicationContext, this)

        findViewById<ImageButton>(R.id.btPaywall_Close).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!parent_activity) {
                    // Prime users skip the ad but still get the delayed finish below.
                    if (!CurrentState.isPrime) {
                        // The "ad shown" events below are logged only when the ad was ready.
                        if (InterstitialAdHelper.interstitialAd.isReady) {
                            InterstitialAdHelper.interstitialAd.showAd()
                            val eventProperties = JSONObject()
                            try {
                                eventProperties.put("type", "interstitial")
                            } catch (exception: JSONException) {
                                System.err.println("Invalid JSON")
                                exception.printStackTrace()
                            }
                            Amplitude.getInstance().logEvent("ad shown", eventProperties)
                            YandexMetrica.reportEvent("ad shown", eventProperties.toString())
                        }
                    }
                    // The ad is started just before this, and the activity finishes 500 ms later.
                    Handler(Looper.getMainLooper()).postDelayed(object: Runnable {
                        override fun run() {
                            finish()
                        }
                    }, 500)
                } else {
                    finish()
                }
            }
        })

        Glide.with(this)
            .load(ContextCompat.getDrawable(this, R.drawable.paywall_img))
            .into(findViewById<ImageView>(R.id.paywall_title_img))

        billingClientWrapper.queryProducts(
            object: BillingClientWrapper.OnQueryProductsListener {
                // A failed query dims Continue to 40% opacity and disables it, so no purchase can
                // start without products.
                override fun onFailure(error: BillingClientWrapper.Error) {
                    findViewById<Button>(R.id.btPayContinue).setAlpha(0.4f)
                    findViewById<Button>(R.id.btPayContinue).setEnabled(false)
                }

                override fun onSuccess(products: List<SkuDetails>) {
                    // Posting to the main looper applies these view changes on the UI thread,
                    // whichever thread delivers the callback, after a one-second delay.
                    Handler(Looper.getMainLooper()).postDelayed(object: Runnable {
                        override fun run() {
                            findViewById<Button>(R.id.btPayContinue).setAlpha(1.0f)
                            findViewById<Button>(R.id.btPayContinue).setEnabled(true)
                            Log.i("products", products.toString())
                            products.forEach { details ->
                                val l = purchaseButtonsMap[details.sku]
                                l?.setOnClickListener(object: View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        val layout = p0 as ConstraintLayout
                                        // Every mapped button is repainted, so only the tapped one
                                        // keeps the premium frame and the other reverts.
                                        purchaseButtonsMap.forEach {
                                            if(it.value == layout) {
                                                it.value.setBackgroundResource(R.drawable.premium_frame)
                                            } else {
                                                it.value.setBackgroundResource(R.drawable.search_background_inv)
                                            }
                                        }
                                        selectedProduct = details
                                        Log.i("selectedProduct", selectedProduct.toString())
                                    }

                                })
                            }
                            findViewById<TextView>(R.id.txtPaywall_month_price).text = products[0].price
                            findViewById<TextView>(R.id.txtPaywall_week_price).text = products[1].price
                            // Preselects the month plan by running its listener, which highlights
                            // it and sets selectedProduct. It does nothing if no product matched
                            // the "month" key.
                            findViewById<ConstraintLayout>(R.id.bt_month).performClick()
                        }
                    }, 1000)
                }
            }
        )



        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btPayAboutSubs).setOnClickListener {
            // The flag starts false, so the first press scrolls to the bottom and sets it to true.
            // The next press then scrolls back to the top.
            if(bAboutSubsUp) {
                findViewById<android.widget.ScrollView>(R.id.scrollPay).fullScroll(android.view.View.FOCUS_UP)
            } else {
                findViewById<android.widget.ScrollView>(R.id.scrollPay).fullScroll(android.view.View.FOCUS_DOWN)
            }
            bAboutSubsUp = !bAboutSubsUp
            // The end drawable shows the direction of the next press: the up arrow after scrolling
            // down, the down arrow after scrolling up.
            findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btPayAboutSubs).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if(bAboutSubsUp) { R.drawable.ic_icon_drop_up } else { R.drawable.ic_icon_drop },
                0
            );
        }

        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btPayTerms).setOnClickListener {
            val pintent = Intent(this@PaywallActivity, ViewInfoActivity::class.java)
            // ViewInfoActivity reads the address from the "INFO_URL" extra; the policy button
            // below uses the same key.
            pintent.putExtra("INFO_URL", getString(R.string.strTermsOfServiceLink))
            logAndStartActivity(this@PaywallActivity, pintent)
        }

        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btPayPolicy).setOnClickListener {
            val pintent = Intent(this@PaywallActivity, ViewInfoActivity::class.java)
            pintent.putExtra("INFO_URL", getString(R.string.strPrivacyPolicyLink))
            logAndStartActivity(this@PaywallActivity, pintent)
        }

        // Uses whichever plan was last tapped or preselected. The purchase result comes back
        // through onPurchaseSuccess or onPurchaseFailure.
        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.btPayContinue).setOnClickListener {
            billingClientWrapper.purchase(
                this@PaywallActivity,
                selectedProduct //продукт для покупки
            )
        }
    }

    override fun onPurchaseSuccess(purchase: Purchase) {
        // A completed purchase just closes the paywall and returns to the previous screen.
        finish()
    }

    override fun onPurchaseFailure(error: BillingClientWrapper.Error) {

    }

    private fun logAndStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            // A null intent is ignored, so nothing is started.
            if(intent == null) { return; }
                activity.startActivity(intent);
    }

    /**
     * Holds the about-subscription toggle state between presses; false means the next press
     * scrolls down.
     */
    var bAboutSubsUp = false
}
