/*
 * Activity that shows a fixed privacy page in a WebView, with a close button that finishes it.
 * ProtocolConfirmActivity opens it from its first clickable title. On Android 9 and later the
 * window is laid out into the display cutout.
 */
package com.cocos.libandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class PrivateActivity extends Activity {
    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.webViewLayout);
        WebView webView = findViewById(IdRes2.webView);
        webView.loadUrl("http://www.publisher.example/Product/privacy.html");
        Button closeButton = findViewById(IdRes2.closeButton);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        AppManager.setTransparentNavigation(getWindow());
    }
}
