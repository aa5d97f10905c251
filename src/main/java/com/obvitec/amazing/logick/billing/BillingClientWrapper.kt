/*
 * Wraps the store billing client for subscriptions. Each public call first opens a connection
 * through connected and runs its query or flow only when setup answers OK; any non-OK
 * BillingResult becomes an Error for the caller's listener. The client calls onPurchasesUpdated
 * because this object is its listener, and those results go to the optional OnPurchaseListener
 * given at construction. Query results go to the listeners passed with each call.
 */
package com.obvitec.amazing.logick.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * The app's subscriptions through the store's billing client. Results reach the listeners on the
 * thread the billing client answers on.
 */
class BillingClientWrapper(context: Context, private val onPurchaseListener: OnPurchaseListener?) :
    PurchasesUpdatedListener {

    interface OnPurchaseListener {
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseFailure(error: Error)
    }

    interface OnQueryProductsListener {
        fun onSuccess(products: List<SkuDetails>)
        fun onFailure(error: Error)
    }

    interface OnQueryActivePurchasesListener {
        fun onSuccessActive(activePurchases: List<Purchase>)
        fun onFailureActive(error: Error)
    }

    /**
     * What the store answered.
     */
    class Error(val responseCode: Int, val debugMessage: String)

    /**
     * Pending purchases are enabled on the builder. onPurchasesUpdated forwards only purchases
     * already in the PURCHASED state, so a pending purchase is reported as a failure.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    private fun BillingResult.isOk() = responseCode == BillingClient.BillingResponseCode.OK

    private fun BillingResult.toError() = Error(responseCode, debugMessage)

    /**
     * onBillingServiceDisconnected does nothing, so only the setup result reaches onReady or
     * onError.
     */
    private fun connected(onReady: () -> Unit, onError: (Error) -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.isOk()) onReady() else onError(billingResult.toError())
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * The subscriptions "month" then "week", in that order.
     */
    fun queryProducts(listener: OnQueryProductsListener) {
        connected({
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf("month", "week"))
                .setType(BillingClient.SkuType.SUBS)
                .build()
            // An OK result with a null list still goes to onFailure, carrying the OK code.
            billingClient.querySkuDetailsAsync(params) { result, products ->
                if (result.isOk() && products != null) listener.onSuccess(products) else listener.onFailure(result.toError())
            }
        }, listener::onFailure)
    }

    /**
     * The outcome reaches the OnPurchaseListener.
     */
    fun purchase(activity: Activity, product: SkuDetails) {
        connected({
            val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(product).build())
            // Only a failure to launch is reported here; a flow that launches ends in
            // onPurchasesUpdated.
            if (!result.isOk()) onPurchaseListener?.onPurchaseFailure(result.toError())
        }, { onPurchaseListener?.onPurchaseFailure(it) })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Takes the first PURCHASED entry. A list with one pending and one purchased subscription
        // reports the purchased one. A list of only pending entries, an empty list or null gives a
        // failure even when the result is OK.
        val paid = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (billingResult.isOk() && paid != null) {
            onPurchaseListener?.onPurchaseSuccess(paid)
        } else {
            onPurchaseListener?.onPurchaseFailure(billingResult.toError())
        }
    }

    /**
     * The subscriptions the store holds for the user.
     */
    fun querySyncedActivePurchases(listener: OnQueryActivePurchasesListener) {
        connected({
            // The purchases list is passed on as received, without filtering by state.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
                if (result.isOk()) listener.onSuccessActive(purchases) else listener.onFailureActive(result.toError())
            }
        }, listener::onFailureActive)
    }
}
