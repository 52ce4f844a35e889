/*
 * A WebView that owns a horizontal ProgressBar child and its own WebChromeClient. The client moves
 * the bar with page progress, hides it at 100 and passes each received title to whatever
 * EventCallback is set at that moment. The remaining setters forward to WebSettings.
 */
package dordeto.clean.photo.junk.fast.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge, shown while a page loads, that hands the
 * page title to an EventCallback.
 */
public class LJWebView extends WebView {

    public interface EventCallback {
        void onReceiveTitle(String title);
    }

    public ProgressBar progressBar;
    public EventCallback eventCallback;

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // AbsoluteLayout.LayoutParams(width, height, x, y): full width, 4 px high, at the top-left
        // corner.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4, 0, 0));
        // Setting another WebChromeClient on this view later replaces this one, and the bar and
        // title callback then stop updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that arrive before setEventCallback is called are dropped, not queued.
                if (eventCallback != null) {
                    eventCallback.onReceiveTitle(title);
                }
            }
        });
    }

    /**
     * Height of the progress bar in pixels.
     */
    public void setBarHeight(int height) {
        // Changes the existing params object in place, so requestLayout is needed for the new
        // height to take effect.
        progressBar.getLayoutParams().height = height;
        progressBar.requestLayout();
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public void setUseWideViewPort(boolean use) {
        getSettings().setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        getSettings().setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }
}
