/*
 * Runs the activity under Robolectric against an in-memory Play billing service, takes the Payment
 * object registered on its WebView, and checks its return values and the last javascript URL
 * loaded for price lookup, ownership, buying, consuming and purchase callbacks.
 */
package com.sylevo.htoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void sellsThroughPlay() throws Exception {
        var store = new PlayStore();
        store.products.put("gems", "{'productId':'gems','title':'Gems','description':'Bag','price':'$2','price_currency_code':'USD','price_amount_micros':2000000}");
        // Keyed by purchase token, so consuming token t removes gold from the store.
        store.owned.put("t", "{'productId':'gold','purchaseToken':'t'}");
        // Runs async tasks on the calling thread, so each call finishes before its assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every service bind from the app connects to store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, store);
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        var page = shadowOf(activity.appView);
        var payment = (Payment) page.getJavascriptInterface("payment");
        String gems = "{\"productId\":\"gems\",\"isConsume\":true,\"developerPayload\":\"p1\"}";
        String gold = "{\"productId\":\"gold\",\"isConsume\":false,\"developerPayload\":\"p2\"}";
        String details = "{\"value\":2,\"string\":\"$2\",\"currency\":\"USD\",\"title\":\"Gems\",\"description\":\"Bag\",\"symbol\":\"$\"}";

        assertEquals(details, payment.getSkuDetails(gems, "c"));
        // The same details reach the page through callback id c, quoted as a JSON string.
        assertEquals("javascript: WG.Native._resolve(\"c\"," + JSONObject.quote(details) + ")", page.getLastLoadedUrl());
        assertEquals("true", payment.isPurchased(gold));

        payment.buy(gold);
        payment.buy(gems);
        // Only the last URL is checked, which is the gems attempt with its payload p1.
        assertEquals("javascript: WG.Native.payment.purchasedFailed(\"p1\",'101')", page.getLastLoadedUrl());

        payment.consumePurchase(gold);
        assertEquals("false", payment.isPurchased(gold));

        payment.onProductPurchased("gems", null);
        assertEquals("javascript: WG.Native.payment.purchased(\"gems\")", page.getLastLoadedUrl());

        // The purchase data has no developerPayload field, and the expected failure carries null
        // in its place.
        activity.onActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gems\"}").putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
        assertEquals("javascript: WG.Native.payment.purchasedFailed(\"null\",'102')", page.getLastLoadedUrl());
    }
}
