/*
 * Exposes a Payment object to the page's JavaScript as payment and routes activity results through
 * its billing processor first.
 */
package com.sylevo.htoa;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    private Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payment = new Payment();
        appView.addJavascriptInterface(payment, "payment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor does not claim fall through to the Cordova handling.
        if (!payment.getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
