/*
 * Shows a subclass's web page inside a FrameLayout placeholder. onCreateView finds the placeholder
 * and progress bar. onActivityCreated shows the progress bar and sends the probe, whose listeners
 * either call setupWebView or showError. setupWebView builds the WebView once and loads url, or
 * restores saved state into a WebView that already exists. The WebView lives from that first setup
 * until onDestroy: onDestroyView only detaches it, and onPause and onResume blank it and reload
 * the remembered url.
 */
package com.zenritec.rave.ife.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.request.TimedHeadRequest;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

/**
 * The page from getUrl() is shown only after a TimedHeadRequest probe answers. Probes are tagged
 * REQUEST_TAG so onDestroy() can cancel them.
 */
public abstract class WebViewFragment extends CategoryFragment {

    /**
     * Static, so onDestroy cancels every pending probe tagged by any WebViewFragment, not only
     * this one's.
     */
    public static final String REQUEST_TAG = WebViewFragment.class.getSimpleName();
    /**
     * Kept across view recreation; only onDestroy drops it.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Package-private so LoadErrorListener can log it.
     */
    String url;
    private FrameLayout container;

    /**
     * progressBar must already be set by onCreateView() before this is called.
     */
    final void showError() {
        // The message text comes from the subclass through getErrorMessage().
        Toast.makeText(getActivity(), getErrorMessage(), Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
    }

    protected abstract String getErrorMessage();

    /**
     * Suppresses lint warnings for enabling JavaScript and the hard-coded data path below.
     */
    @SuppressLint({"SetJavaScriptEnabled", "SdCardPath"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void setupWebView(Bundle savedInstanceState) {
        // The probe has answered, so the spinner is hidden before the page shows.
        progressBar.setVisibility(View.GONE);
        if (webView == null) {
            // Built on the application context rather than the activity, so it can be moved into a
            // later view.
            webView = new WebView(getActivity().getApplicationContext());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setBackgroundColor(getResources().getColor(R.color.rw_details_background));
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);

            // Enable storage and file access
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setAllowFileAccess(true);


            // Below KitKat the database path is set by hand; from KitKat on, remote debugging is
            // on only when the app is debuggable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
            }  else {
                WebView.setWebContentsDebuggingEnabled(
                        (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            // Load page
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // A new WebView ignores the bundle and loads url; an existing one restores only when a
            // bundle was saved.
            webView.restoreState(savedInstanceState);
        }
        // A view can have only one parent, so onDestroyView() must remove it before it is added to a new
        // container.
        container.addView(webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Not attached here; the fragment manager adds the returned root.
        View root = inflater.inflate(R.layout.rw_fragment_web_view, container, false);

        // Later steps need both: setupWebView adds into container and showError hides progressBar.
        this.container = (FrameLayout) root.findViewById(R.id.rw_placeholder);
        progressBar = (ProgressBar) root.findViewById(R.id.rw_web_view_progress);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the WebView so setupWebView can add it to the next container.
        container.removeView(webView);
        container = null;
        super.onDestroyView();
    }

    protected abstract String getUrl();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays visible until setupWebView or showError hides it.
        progressBar.setVisibility(View.VISIBLE);

        // onPause() later overwrites url with the page being shown, and onResume() loads that page again.
        url = getUrl();

        // Request the page first and set up the web view once it answers
        if (!TextUtils.isEmpty(url)) {
            TimedHeadRequest headRequest = new TimedHeadRequest(url,
                    new RestoreStateListener(this,savedInstanceState),
                    new LoadErrorListener(this));
            // The tag lets onDestroy() cancel this probe.
            headRequest.setTag(REQUEST_TAG);
            AppSession.getInstance().requestQueue.add(headRequest);
        } else {
            Logger.debug("empty mUrl could not be loaded.");
            // A null or empty url skips the probe and shows the error at once.
            showError();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            // Page history goes into outState for setupWebView to restore.
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webView != null) {
            // Reloads the current page in place.
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first setup, and when onPause stored a null or empty url.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Remembers the current page, then blanks the view. onResume() reloads it only if the
            // remembered url is non-empty.
            url = webView.getUrl();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroy() {
        AppSession.getInstance().cancelRequests(REQUEST_TAG);
        if (webView != null) {
            // Blanks the page before dropping the reference, the same way onPause does.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView = null;
        }
        super.onDestroy();
    }
}
