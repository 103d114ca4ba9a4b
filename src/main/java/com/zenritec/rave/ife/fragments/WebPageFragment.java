/*
 * Shows a URL in a WebView that is created on first use and placed inside a placeholder frame,
 * with a close button that acts as a back press. onActivityCreated shows the progress bar and
 * calls loadPage either at once or, when loadDelayed is set, after the medium animation time plus
 * 100 ms through LoadPageRunnable. loadPage builds or restores the WebView, or shows a toast when
 * the URL is empty. onPause stores the current URL and blanks the page, onResume loads that URL
 * again, and onDestroy cancels session requests under this class's tag and destroys the WebView.
 */
package com.zenritec.rave.ife.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

/**
 * <p>
 *     provides the webView display
 * </p>
 */
@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "FieldCanBeLocal"})
public class WebPageFragment
        extends Fragment
        implements View.OnTouchListener
{
    // The simple class name tags this fragment's requests for AppSession.cancelRequests in
    // onDestroy.
    private static final String TAG = WebPageFragment.class.getSimpleName();

    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout placeholder;

    private ImageButton closeButton;

    // Kept so onDestroyView can remove the delayed load if it has not run yet.
    private Runnable loadRunnable;
    // Must be set before onActivityCreated to have any effect, since it is read only there.
    protected boolean loadDelayed = false;
    private Handler handler = new Handler();

    private Rect closeButtonBounds;

    // onPause overwrites it with the WebView's current URL, so navigation inside the page carries
    // over to onResume; if getUrl returns null, onResume skips reloading.
    protected String url;

    @SuppressLint({"SetJavaScriptEnabled", "SdCardPath"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupWebView(Bundle savedState) {
        Logger.debug("Start loading url, mWebView = " + webView);

        // hide the progress bar
        progressBar.setVisibility(View.GONE);

        // The WebView is built and given the URL only once per fragment instance. On later calls
        // the existing view restores the saved state if there is one, or is simply re-added.
        if (webView == null) {
            // Built from the application context, so the view holds no reference to the activity.
            webView = new WebView(getActivity().getApplicationContext());

            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            webView.setBackgroundColor(getResources().getColor(R.color.rw_details_background));

            // With a WebViewClient set, link navigation stays inside this view instead of going to
            // another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);

            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            webSettings.setAllowFileAccess(true);

            // The path used for API < 19. Otherwise,
            // the directory is infered by the application context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webSettings.setDatabasePath("/data/data/"
                        + getActivity().getPackageName() + "/databases/");
            } else if ((getActivity().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Enable debugging for debuggable builds
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // The URL is loaded only when the view is new; a reused view keeps its page or
            // restored state.
            webView.loadUrl(url);
        } else if (savedState != null) {
            webView.restoreState(savedState);
        }

        // A view can have only one parent, which is why onDestroyView removes the WebView before
        // the placeholder goes away.
        placeholder.addView(webView);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedState)
    {
        super.onCreateView(inflater, container, savedState);

        View root = inflater.inflate(
                R.layout.rw_fragment_web_view,
                container,
                false);

        placeholder = (FrameLayout) root.findViewById(R.id.rw_placeholder);
        progressBar = (ProgressBar) root.findViewById(R.id.rw_web_view_progress);

        closeButton = (ImageButton) root.findViewById(R.id.rw_web_view_close_button_ereader);
        // The close button's drawable comes from the theme resources.
        closeButton.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(), UiResource.DETAILS_CLOSE_BUTTON));
        closeButton.setVisibility(View.VISIBLE);

        return root;
    }

    // Called directly from onActivityCreated or later by LoadPageRunnable; a null or empty URL
    // hides the progress bar and shows a toast instead.
    public void loadPage(Bundle savedState)
    {
        // set up the webview if we have a URL
        if (!TextUtils.isEmpty(url)) {
            setupWebView(savedState);
        } else {
            Logger.warn("empty mUrl could not be loaded.");
            Toast.makeText(
                    getActivity(),
                    "Page info could not be loaded.",
                    Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // webView lives until onDestroy, so it is detached here to be re-added to the next
        // placeholder if the view is recreated.
        placeholder.removeView(webView);
        placeholder = null;

        if (loadRunnable != null) {
            // A pending delayed load would otherwise run after placeholder has been set to null.
            handler.removeCallbacks(loadRunnable);
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // show the progress bar until the page starts loading
        progressBar.setVisibility(View.VISIBLE);

        // Example: if config_mediumAnimTime were 400, the load would start 500 ms after this call.
        if (loadDelayed) {
            loadRunnable = new LoadPageRunnable(this, savedState);

            // start loading the page when the activity animation (roughly) finishes
            handler.postDelayed(loadRunnable, getResources().getInteger(android.R.integer.config_mediumAnimTime)
                                                    + 100);
        } else {
            // start loading the url now
            loadPage(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's state into the bundle that can later reach setupWebView as
        // savedState.
        if (webView != null) {
            webView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // reload the page after a configuration change
        super.onConfigurationChanged(newConfig);
        if (webView != null) {
            // Reloads the current page in the existing WebView.
            webView.reload();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;

        int eventAction = event.getAction();
        // Only the close button is handled; any other view, and any close-button action besides
        // down and up, reports not consumed.
        switch (v.getId()) {
            case R.id.rw_web_view_close_button_ereader:
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        closeButton.setAlpha(0.5f);

                        // Bounds are in parent coordinates, and ACTION_UP adds the view's left and
                        // top to the touch point to compare in the same space.
                        closeButtonBounds = new Rect(
                                v.getLeft(), v.getTop(),
                                v.getRight(), v.getBottom());
                        break;

                    case MotionEvent.ACTION_UP:
                        closeButton.setAlpha(1.0f);

                        // close if the user is still in the button's bounds
                        if (closeButtonBounds == null ||
                                closeButtonBounds.contains(v.getLeft() + (int)event.getX(),
                                                           v.getTop() + (int) event.getY()))
                        {
                            // treat the close as a back press
                            getActivity().onBackPressed();
                        }
                        break;

                    default:
                        consumed = false;
                        break;
                }
                break;

            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the URL saved in onPause, because onPause replaced the page with an empty
        // document.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        if (closeButton != null) {
            // The touch listener is attached only while resumed and is removed again in onPause.
            closeButton.setOnTouchListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // remember the current url and blank the webview
        if (webView != null) {
            url = webView.getUrl();
            // Loading an empty document stops whatever the page was running while the fragment is
            // paused.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

        if (closeButton != null) {
            closeButton.setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroy() {

        // Cancels any session requests tagged with this class name.
        AppSession.getInstance().cancelRequests(TAG);

        // release the webview
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // The page is blanked before destroy, and webView is set to null afterwards so any
            // later null checks skip it.
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
