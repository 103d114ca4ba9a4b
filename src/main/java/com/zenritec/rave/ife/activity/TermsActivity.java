/*
 * Shows the terms and conditions once and records acceptance in a stored boolean preference; when
 * that preference is already true, onCreate skips the page and goes straight to SplashActivity.
 * The page is the asset terms.html with its {{content}} placeholder replaced by a string resource,
 * loaded into a WebView using the asset folder as base URL. A repeated launch from the launcher or
 * a browsable link finishes at once when this activity is not the task root. The agree button's
 * click listener is attached only between onResume and onPause.
 */
package com.zenritec.rave.ife.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import common.logging.Logger;
import com.shared.prefs.core.util.PreferencesHelper;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {

    private Button agreeButton;

    /**
     * Saves the flag under the same key onCreate reads, then opens SplashActivity and finishes so
     * that going back does not return to the terms.
     */
    private void acceptTermsAndContinue() {
        PreferencesHelper.save(getApplicationContext(), "com.zenritec.rave.ife.terms.and.conditions", true);
        Intent i = new Intent(TermsActivity.this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * readLine strips line breaks, so the lines are joined with none between them; on an
     * IOException whatever was read so far is returned, which can be an empty string.
     */
    private String readTermsHtml() {

        StringBuilder sb = new StringBuilder();
        String s;

        try {
            InputStream is = getAssets().open("terms.html");
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((s = in.readLine()) != null) {
                sb.append(s);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /* Implementation of View.OnClickListener methods */
    @Override
    public void onClick(View v) {
        // Only the agree button's id is handled; other views are ignored.
        switch (v.getId()) {
            case R.id.rw_terms_agree_button:
                acceptTermsAndContinue();
                break;
        }
    }

    /* Lifecycle methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme and orientation are set before super.onCreate so they take effect for this
        // activity's window.
        setTheme(R.style.rw_AppThemeRave);

        if (AppSession.getInstance().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // Finish a repeated launch when this activity is not the task root
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            // && binds tighter than ||, so either launcher MAIN or browsable VIEW is enough to
            // finish.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action) ||
                    intent.hasCategory(Intent.CATEGORY_BROWSABLE)
                            && Intent.ACTION_VIEW.equals(action)) {
                Logger.warn("Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        final boolean termsAccepted =
                PreferencesHelper
                        .getPreferences(getApplicationContext())
                        .getBoolean("com.zenritec.rave.ife.terms.and.conditions", false);

        // An earlier acceptance skips the layout entirely and moves on at once.
        if (termsAccepted) {
            acceptTermsAndContinue();
        } else {
            setContentView(R.layout.rw_activity_terms_and_conditions);

            agreeButton = (Button) findViewById(R.id.rw_terms_agree_button);
            FontUtils.applyFont(agreeButton, UrlConfig.regularFontFile);
            agreeButton.setText(ThemeHelper.getThemeString(getApplicationContext(), UiResource.STR_TERMS_AGREE));

            WebView terms = (WebView) findViewById(R.id.rw_terms_text);
            terms.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            terms.setScrollbarFadingEnabled(true);
            terms.getSettings().setSupportZoom(false);
            terms.getSettings().setAllowFileAccess(true);
            terms.getSettings().setBuiltInZoomControls(false);
            terms.setBackgroundColor(Color.TRANSPARENT);
            String data = readTermsHtml();
            // String.replace substitutes every occurrence of the placeholder, not only the first.
            String body = data.replace("{{content}}", getResources().getString(R.string.rw_terms));
            // The asset base URL lets relative references inside the HTML resolve to files in the
            // app's assets.
            terms.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);

            //this method sets color of the whole screen
            FrameLayout layout = (FrameLayout) findViewById(R.id.rw_terms_agree_layout);
            layout.setBackgroundColor(getResources().getColor(R.color.rw_terms_agree_layout_bg));
            layout.getRootView().setBackgroundColor(getResources().getColor(R.color.rw_app_background));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Attached in onResume and removed here, so clicks are handled only while the activity is
        // in the foreground.
        agreeButton.setOnClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        agreeButton.setOnClickListener(this);
    }



}
