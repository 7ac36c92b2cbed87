// Stand-in for FinestWebView (com.thefinestartist:finestwebview), which no registry here serves:
// the builder the dashboard chains, opening FinestWebViewActivity with the settings as extras.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, FinestWebViewActivity.class);
        }

        private Builder put(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder webViewAllowFileAccess(boolean value) {
            return put(FinestWebViewActivity.ALLOW_FILE_ACCESS, value);
        }

        public Builder webViewMediaPlaybackRequiresUserGesture(boolean value) {
            return put(FinestWebViewActivity.MEDIA_PLAYBACK_REQUIRES_USER_GESTURE, value);
        }

        public Builder webViewDomStorageEnabled(boolean value) {
            return put(FinestWebViewActivity.DOM_STORAGE_ENABLED, value);
        }

        public Builder webViewJavaScriptCanOpenWindowsAutomatically(boolean value) {
            return put(FinestWebViewActivity.JAVASCRIPT_CAN_OPEN_WINDOWS_AUTOMATICALLY, value);
        }

        public Builder webViewJavaScriptEnabled(boolean value) {
            return put(FinestWebViewActivity.JAVASCRIPT_ENABLED, value);
        }

        public void show(String url) {
            activity.startActivity(intent.putExtra(FinestWebViewActivity.URL, url));
        }

        public void show(int stringRes) {
            show(activity.getString(stringRes));
        }
    }
}
