// Stand-in for the app's Cordova activity: keeps itself in mContext and shows the page.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class CordovaActivity extends Activity {

    public static Context mContext;
    public WebView appView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        appView = new WebView(this);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        runOnUiThread(() -> appView.loadUrl(url));
    }
}
