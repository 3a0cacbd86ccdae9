/*
 * Shows a web page inside a dialog with a loading overlay and a close button. onCreateView
 * inflates the layout, then onActivityCreated finds the WebView through findCachedViewById and
 * installs a client that keeps link navigation inside the same WebView and hides the overlay when
 * a page finishes. It then starts loading the URL, applies the web settings and wires the close
 * button. The URL comes from the constructor, or from the "url" fragment argument when that was
 * null. The view cache is filled lazily and emptied in onDestroyView, so a recreated view is
 * looked up afresh.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.norrimex.gupsedu.R;
import com.norrimex.helpers.ViewHelper;

import java.util.HashMap;

/**
 * Dialog that shows the page at the URL given to the constructor (or argument "url") in a WebView, with a loading
 * overlay and a close button.
 */
public final class MergedExamFragment extends DialogFragment {
    /**
     * Maps a view id to the view found under the fragment's root. It is created on first lookup
     * and cleared in onDestroyView. An id whose lookup stored null is looked up again on the next
     * call.
     */
    private HashMap viewCache;
    private final String url;

    /**
     * Returns the cached view for id, or else finds it under getView() and caches it. It returns
     * null without caching anything when the fragment has no view yet.
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merged_exam, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() is set and the WebView can be found.
        WebView webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                if (view != null) {
                    view.loadUrl(pageUrl);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // Fires for each finished page, including later navigations. The overlay is hidden
                // once and is not shown again here.
                super.onPageFinished(view, pageUrl);
                View loadingScreen = MergedExamFragment.this.findCachedViewById(R.id.loading_screen);
                ViewHelper.hideView(loadingScreen);
            }
        });
        ((WebView) this.findCachedViewById(R.id.mergedResultWeb)).loadUrl(this.url != null ? this.url : requireArguments().getString("url"));
        // Each further lookup of mergedResultWeb is served from the cache, so every setting below
        // applies to the WebView whose load was just started.
        webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        webView = (WebView) this.findCachedViewById(R.id.mergedResultWeb);
        ((AppCompatImageButton) this.findCachedViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getDialog() is null when the fragment is not shown as a dialog; the click then
                // does nothing.
                Dialog dialog = MergedExamFragment.this.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views lets the next findCachedViewById call look them up under the
        // new root.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Leaves url null so that the "url" argument supplies it; requireArguments() throws if no
     * arguments were set.
     */
    public MergedExamFragment() {
        this(null);
    }

    public MergedExamFragment(String mUrl) {
        super();
        this.url = mUrl;
    }
}
