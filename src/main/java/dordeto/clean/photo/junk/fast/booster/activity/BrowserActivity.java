/*
 * Shows a fixed web page in a web view, with a back button that closes the screen. Links are
 * loaded in the same view. A mailto link is instead passed to MailUtils.sendMail with everything
 * up to and including "mailto:" removed.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.util.StatusBarUtil;
import app.util.Logger;

import app.booster.callback.BaseActivity;
import app.mail.MailUtils;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.view.LJWebView;

public class BrowserActivity extends BaseActivity {

    public LJWebView webView = null;

    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Logger.d("astools", "User_path_ BrowserActivity oncreate: ");

        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar,true);

        ImageView backImage = (ImageView) findViewById(R.id.img_back);
        url = "https://app.example/privacy.html";
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (LJWebView) findViewById(R.id.webview);
        webView.setBarHeight(8);
        webView.setClickable(true);
        webView.setUseWideViewPort(true);
        webView.setSupportZoom(true);
        webView.setBuiltInZoomControls(true);
        webView.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the page load from the network each time instead of from cache.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For "mailto:name@host", the text after the seven-character prefix is
                // "name@host". Returning true tells the WebView the URL has already been handled.
                if (Uri.parse(url).getScheme().equals("mailto")) {
                    MailUtils.sendMail(url.substring(url.indexOf("mailto:") + 7));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setEventCallback(new LJWebView.EventCallback() {
            @Override
            public void onReceiveTitle(String title) {

            }
        });
        webView.loadUrl(url);
    }
}
