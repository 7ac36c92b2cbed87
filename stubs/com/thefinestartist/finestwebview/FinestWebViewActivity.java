// Stand-in for FinestWebView's screen (com.thefinestartist:finestwebview, served by no registry
// here): a WebView that applies the Builder's settings, unset ones keeping WebView's defaults.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {
    static final String URL = "url";
    static final String ALLOW_FILE_ACCESS = "webViewAllowFileAccess";
    static final String MEDIA_PLAYBACK_REQUIRES_USER_GESTURE = "webViewMediaPlaybackRequiresUserGesture";
    static final String DOM_STORAGE_ENABLED = "webViewDomStorageEnabled";
    static final String JAVASCRIPT_CAN_OPEN_WINDOWS_AUTOMATICALLY = "webViewJavaScriptCanOpenWindowsAutomatically";
    static final String JAVASCRIPT_ENABLED = "webViewJavaScriptEnabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(intent.getBooleanExtra(ALLOW_FILE_ACCESS, settings.getAllowFileAccess()));
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(intent.getBooleanExtra(
                    MEDIA_PLAYBACK_REQUIRES_USER_GESTURE, settings.getMediaPlaybackRequiresUserGesture()));
        }
        settings.setDomStorageEnabled(intent.getBooleanExtra(DOM_STORAGE_ENABLED, settings.getDomStorageEnabled()));
        settings.setJavaScriptCanOpenWindowsAutomatically(intent.getBooleanExtra(
                JAVASCRIPT_CAN_OPEN_WINDOWS_AUTOMATICALLY, settings.getJavaScriptCanOpenWindowsAutomatically()));
        settings.setJavaScriptEnabled(intent.getBooleanExtra(JAVASCRIPT_ENABLED, settings.getJavaScriptEnabled()));
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The screen is only the WebView, with none of the toolbar, title, progress bar or menu
        // that the real FinestWebView screen shows.
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(URL));
    }
}
