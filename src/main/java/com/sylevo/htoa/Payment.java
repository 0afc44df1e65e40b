/*
 * Connects a Cordova web view to Google Play billing. JavaScript calls the annotated methods with
 * JSON strings that name a product, and results go back as javascript: URLs that call WG.Native
 * functions. The constructor takes the activity from a static field and starts the billing
 * processor. The stored developerPayload marks a purchase in flight: buy does nothing while it is
 * set, and the purchase and error callbacks clear it.
 */
package com.sylevo.htoa;

import android.webkit.JavascriptInterface;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.singular.sdk.Singular;

import java.util.Currency;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.R;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;
    private CordovaActivity cordovaActivity;
    private String developerPayload;

    public Payment() {
        // The static context must already hold the running CordovaActivity, or this cast fails.
        cordovaActivity = (CordovaActivity) CordovaActivity.mContext;
        billingProcessor = new BillingProcessor(cordovaActivity, cordovaActivity.getString(R.string.htoa_payment_apiKey), this);
        billingProcessor.initialize();
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @JavascriptInterface
    public void buy(String product) throws JSONException{
        JSONObject p = new JSONObject(product);
        String productId = p.getString("productId");
        boolean isConsume = p.getBoolean("isConsume");
        String developerPayload = p.getString("developerPayload");
        // While a payload is stored, further buy calls return at once, so two quick taps start
        // only one purchase flow.
        if(this.developerPayload == null){
            this.developerPayload = developerPayload;
            boolean productIsPurchased = billingProcessor.isPurchased(productId);
            // An owned consumable is consumed first so it can be bought again. An owned
            // non-consumable starts no purchase, so the flag is cleared for the next buy.
            if (productIsPurchased && isConsume) {
                billingProcessor.consumePurchase(productId);
                billingProcessor.purchase(cordovaActivity, productId, this.developerPayload);
            }
            else if (!productIsPurchased) {
                billingProcessor.purchase(cordovaActivity, productId, this.developerPayload);
            }
            else {
                this.developerPayload = null;
            }
        }
    }

    @JavascriptInterface
    public String isPurchased(String product) throws JSONException {
        JSONObject p = new JSONObject(product);
        String productId = p.getString("productId");
        return String.valueOf(billingProcessor.isPurchased(productId));
    }

    @JavascriptInterface
    public String getSkuDetails(String product, String callbackId) throws JSONException {
        JSONObject p = new JSONObject(product);
        String productId = p.getString("productId");
        SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(productId);
        // The symbol comes from the ISO currency code in the default locale, so "USD" may give
        // "$".
        String symbol = Currency.getInstance(skuDetails.currency).getSymbol();
        JSONObject sd = new JSONObject();
        sd.put("value", skuDetails.priceValue);
        sd.put("string", skuDetails.priceText);
        sd.put("currency", skuDetails.currency);
        sd.put("title", skuDetails.title);
        sd.put("description", skuDetails.description);
        sd.put("symbol", symbol);
        // Arguments are passed as escaped JS string literals so quotes in titles or descriptions cannot break the script
        cordovaActivity.loadUrl("javascript: WG.Native._resolve(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(sd.toString()) + ")");
        // The same JSON is returned to the synchronous caller and also sent to the JavaScript
        // callback named by callbackId.
        return sd.toString();
    }

    @JavascriptInterface
    public void consumePurchase(String product) throws JSONException {
        JSONObject p = new JSONObject(product);
        String productId = p.getString("productId");
        // Consuming here needs no purchase flow and leaves developerPayload untouched, so a
        // pending buy is not affected.
        billingProcessor.consumePurchase(productId);
    }

    @Override
    public void onProductPurchased(final String productId, TransactionDetails details) {
        // JavaScript is told of the purchase before the payload is cleared, and before the revenue
        // lookup runs.
        cordovaActivity.loadUrl("javascript: WG.Native.payment.purchased(" + JSONObject.quote(productId) + ")");
        developerPayload = null;
        SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(productId);
        // The reported revenue uses the store listing's currency and price, not the figures in the
        // transaction details.
        Singular.revenue(skuDetails.currency, skuDetails.priceValue.doubleValue(), skuDetails.productId, skuDetails.title, "", 1, skuDetails.priceValue.doubleValue());
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // String.valueOf turns a null payload into the text "null", so the callback still gets a
        // string when no buy was pending. The error code is sent as a quoted string.
        cordovaActivity.loadUrl("javascript: WG.Native.payment.purchasedFailed(" + JSONObject.quote(String.valueOf(developerPayload)) + ",'" + errorCode + "')");
        developerPayload = null;
    }

    @Override
    public void onBillingInitialized() {

    }
}
