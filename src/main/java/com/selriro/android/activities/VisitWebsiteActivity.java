/*
 * Shows a web page inside the activity. onCreate reads the address from the default shared
 * preferences under the key "web", falling back to a built-in address, and loads it into a WebView
 * with JavaScript enabled. initWebView installs a WebViewClient that keeps every link inside the
 * same WebView. While a page loads, that client shows the progress bar and pulls the WebView up
 * with a negative top margin, then restores a zero margin when the page finishes or an error is
 * reported. Back walks the WebView history first and closes the activity only when no history is
 * left.
 */
package com.selriro.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selriro.android.AppController;
import com.selriro.android.R;
import com.selriro.android.utils.LocaleHelper;

public class VisitWebsiteActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private int dpn13;
    private int dp0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);

        webView = findViewById(R.id.webView_visit_website);
        progressBar = findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        // initWebView must run before loadUrl so that the very first page load already goes
        // through the custom clients and shows the progress bar.
        initWebView();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String url = mPrefs.getString("web", "https://site.example/");

        webView.loadUrl(url);
    }

    private void initWebView() {

        webView.setWebChromeClient(new MyWebChromeClient(this));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The cast requires the WebView's parent layout to give it margin-capable layout
                // params.
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

                // Converts -13 dp to pixels for the current screen density, so at density 2.0 this
                // gives -26 px; the int cast truncates any fractional result toward zero.
                dpn13 = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, -13, getResources().getDisplayMetrics());

                marginLayoutParams.setMargins(0, dpn13, 0, 0);
                // Setting the params again makes the view request a new layout, so the changed
                // margin takes effect.
                webView.setLayoutParams(marginLayoutParams);

                progressBar.setVisibility(View.VISIBLE);

                // Asks the activity to rebuild its options menu, so the menu is prepared again
                // each time the loading state changes.
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);

                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

                // Converting 0 dp always yields 0 px; it restores the margin that was pulled up
                // during loading.
                dp0 = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

                marginLayoutParams.setMargins(0, dp0, 0, 0);
                webView.setLayoutParams(marginLayoutParams);

                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback can fire for any failing resource, not only the main page, and it
                // resets the loading look in the same way as onPageFinished.
                super.onReceivedError(view, request, error);

                progressBar.setVisibility(View.GONE);

                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

                dp0 = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

                marginLayoutParams.setMargins(0, dp0, 0, 0);
                webView.setLayoutParams(marginLayoutParams);

                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's own history. Only when no earlier page exists is the
        // view loaded with an empty page and the activity finished.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            finish();
        }
    }

    /**
     * Overrides no callbacks, so page chrome events get WebChromeClient's default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        private MyWebChromeClient(Context context) {
            super();
            this.context = context;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));

        // Requests the app's locale for this activity after the base context has been wrapped.
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
