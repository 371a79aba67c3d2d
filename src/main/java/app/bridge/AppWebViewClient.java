/*
 * Connects WebView page events to MainActivity's loading state. A main-frame load error sets
 * loadFailed and shows the error view. Once that flag is set, onPageFinished leaves the screen
 * alone, so the error view is not replaced when the failed page still finishes. Link navigation is
 * filtered so that only https pages on the activity's hosts stay inside the WebView.
 */
package app.bridge;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.runtime.Checks;
import tech.tellaren.halkhata.MainActivity;

public final class AppWebViewClient extends android.webkit.WebViewClient {
    public final MainActivity activity;

    public AppWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(android.webkit.WebView webView, String str) {
        Checks.checkParameterNotNull(webView, "v");
        Checks.checkParameterNotNull(str, "url");
        MainActivity mainActivity = this.activity;
        if (mainActivity.getLoadFailed()) {
            return;
        }
        // web and root must be set before any page finishes; a null here throws through
        // throwUninitialized instead of being skipped.
        View view = mainActivity.web;
        if (view == null) {
            Checks.throwUninitialized("web");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        // The retry overlay is removed from root once and then cleared, so later page loads find it
        // null and skip the removal.
        LinearLayout linearLayout = mainActivity.getRetryOverlay();
        if (linearLayout != null) {
            ViewGroup viewGroup = mainActivity.root;
            if (viewGroup == null) {
                Checks.throwUninitialized("root");
                throw null;
            }
            viewGroup.removeView(linearLayout);
        }
        mainActivity.setRetryOverlay(null);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest, android.webkit.WebResourceError webResourceError) {
        Checks.checkParameterNotNull(webView, "v");
        Checks.checkParameterNotNull(webResourceRequest, "r");
        Checks.checkParameterNotNull(webResourceError, "e");
        // Errors for subresources such as images or scripts are ignored; only a failing main
        // document marks the load as failed.
        if (webResourceRequest.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            mainActivity.setLoadFailed(true);
            mainActivity.showRetryOverlay();
        }
    }

    // Only https pages on allowed hosts stay in the WebView; downloads and everything else go outside.
    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest) {
        Checks.checkParameterNotNull(webView, "v");
        Checks.checkParameterNotNull(webResourceRequest, "r");
        Uri url = webResourceRequest.getUrl();
        if (Checks.areEqual(url.getScheme(), "https")) {
            String host = url.getHost();
            MainActivity mainActivity = this.activity;
            if (mainActivity.getHosts().contains(host)) {
                String path = url.getPath();
                // A null path is treated as empty, so an allowed-host URL with no path stays in
                // the WebView.
                if (path == null) {
                    path = "";
                }
                if (!path.startsWith("/download")) {
                    // Returning false lets the WebView load the URL itself; the true returned
                    // below means the app handled it by opening it outside.
                    return false;
                }
            }
        }
        this.activity.openExternal(url);
        return true;
    }
}
