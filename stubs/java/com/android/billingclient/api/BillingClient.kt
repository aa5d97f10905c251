/*
 * Stand-in for Google Play's billing client, whose store service can't be had here. Only the members
 * that BillingClientWrapper calls. The products and their prices come from billing-products.properties
 * (stubs/resources). It answers as a store with no payment: no active purchase, and a purchase flow
 * that ends unpaid. Only a test's own call to setPurchaseForTest makes it pay.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Properties

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * build() succeeds whether or not enablePendingPurchases() was called, unlike Play
         * Billing, which throws an IllegalArgumentException without it.
         */
        fun build() = BillingClient(listener!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** What the store answers on connecting; a test sets another code to see the failure paths. */
        @JvmStatic
        var setupResponseCode = BillingResponseCode.OK

        private var testPurchase: Purchase? = null

        /** For tests only: the store then holds a paid subscription to sku, and a purchase flow pays. */
        @JvmStatic
        fun setPurchaseForTest(sku: String?) {
            testPurchase = sku?.let { Purchase(listOf(it), Purchase.PurchaseState.PURCHASED) }
        }

        private val products: Properties by lazy {
            Properties().apply {
                BillingClient::class.java.getResourceAsStream("/billing-products.properties")!!.use { load(it) }
            }
        }
    }

    private val main = Handler(Looper.getMainLooper())

    /**
     * onBillingServiceDisconnected is never called, unlike in Play Billing, which calls it when
     * the connection to the Play service is lost.
     */
    fun startConnection(listener: BillingClientStateListener) {
        val result = BillingResult(setupResponseCode, if (setupResponseCode == BillingResponseCode.OK) "" else "Billing service unavailable")
        main.post { listener.onBillingSetupFinished(result) }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skus.mapNotNull { sku -> products.getProperty(sku)?.let { SkuDetails(sku, it, params.type) } }
        val code = if (details.isEmpty()) BillingResponseCode.ITEM_UNAVAILABLE else BillingResponseCode.OK
        main.post { listener.onSkuDetailsResponse(BillingResult(code, ""), details) }
    }

    /**
     * The activity is ignored and no purchase screen appears, unlike in Play Billing, which opens
     * its purchase screen over that activity.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val purchase = testPurchase?.takeIf { it.skus.contains(params.skuDetails.sku) }
        main.post {
            if (purchase != null) {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), listOf(purchase))
            } else {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Not paid"), null)
            }
        }
        return BillingResult(BillingResponseCode.OK, "")
    }

    /**
     * skuType is ignored, so the test purchase comes back for any type, whereas Play Billing
     * returns only purchases of the type asked for.
     */
    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), listOfNotNull(testPurchase)) }
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

class SkuDetails(val sku: String, val price: String, val type: String) {
    override fun toString() = "SkuDetails($sku, $price)"
}

class SkuDetailsParams private constructor(val skus: List<String>, val type: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.SUBS
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class Purchase(val skus: List<String>, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    override fun toString() = "Purchase($skus, $purchaseState)"
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}
