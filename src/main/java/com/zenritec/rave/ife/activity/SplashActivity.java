/*
 * Drives app startup: it finds and checks the server, optionally checks the APK version, fetches
 * the configuration, applies the language, downloads the theme and then opens MainActivity.
 * Control usually runs onStart or onConnected, then checkServer, then a versions check, then
 * makeConfigurationRequestIfNeeded, then a POST configuration request (falling back to GET after a
 * 405), then processConfigurationResponse, a LanguageRequest, loadTheme and finally
 * startMainActivity. Most shared state lives in the AppSession singleton (configurationModel,
 * language, askForPassword, networkAvailable, serverHost in UrlConfig), and four boolean flags
 * survive recreation through the saved instance state. Failures end in a dialog whose buttons come
 * back through onDialogPositiveClick or onDialogNegativeClick to retry, open settings or leave.
 */
package com.zenritec.rave.ife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import common.logging.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.application.BrandedAppSession;
import com.zenritec.rave.ife.dialog.NoConnectionDialogFragment;
import com.zenritec.rave.ife.dialog.PasswordDialogFragment;
import com.zenritec.rave.ife.dialog.ServiceUnavailableDialogFragment;
import com.zenritec.rave.ife.dialog.UpdateVersionDialogFragment;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.LanguageOption;
import com.zenritec.rave.ife.constants.LoadState;
import com.zenritec.rave.ife.models.ConfigurationModel;
import com.zenritec.rave.ife.models.Language;
import com.zenritec.rave.ife.models.ThemeManifest;
import com.zenritec.rave.ife.models.VersionsModel;
import com.zenritec.rave.ife.request.BrandedConfigurationRequest;
import com.zenritec.rave.ife.request.ConfigurationRequest;
import com.zenritec.rave.ife.request.HeadRequest;
import com.zenritec.rave.ife.request.LanguageRequest;
import com.zenritec.rave.ife.request.ThemeDownloadRequest;
import com.zenritec.rave.ife.request.VersionCheckRequest;
import com.zenritec.rave.ife.request.VersionsRequest;
import com.zenritec.rave.ife.utils.ConfigBodyBuilder;
import com.zenritec.rave.ife.utils.HashUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

/**
 * Each request is tagged with its own class's simple name, so cancelRequests with that name drops
 * a pending request of that kind before a new one is queued, and onBackPressed can drop every kind
 * at once.
 */
public class SplashActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Set just before a configuration request is queued and cleared by its listeners; restored in
     * onCreate so a recreated activity keeps the same value.
     */
    boolean mConfigurationRequestInProgress;
    /**
     * Becomes true once the server answers the POST configuration request with 405; from then on
     * makeConfigurationRequestIfNeeded sends GET, and the value is carried across recreation.
     */
    boolean mUseGetForConfig;
    /**
     * Set by checkServer when no server host is known yet; on a later checkServer call with a host
     * present, it routes through makeVersionsRequest instead of going straight to configuration.
     */
    boolean mShouldCheckVersions;
    boolean mServerCheckRequestInProgress;

    /**
     * Ends in one of three ways: the password dialog, the settings dialog when the status is not
     * READY, or language setup followed by a LanguageRequest whose success and error listeners
     * both continue into loadTheme.
     */
    void processConfigurationResponse(ConfigurationModel response) {

        // Stored first so the password dialog callback and the GET error fallback can reprocess
        // the same model later from the session.
        AppSession.getInstance().configurationModel = response;

        Logger.log("processConfigurationResponse");
        Logger.log("password hash is empty" + TextUtils.isEmpty(response.passwordHash));
        Logger.log("shouldAskForPasswordIdDefinedServer" + AppSession.getInstance().askForPassword);

        // The password dialog appears only when askForPassword is set and the hash is neither empty nor
        // equal to this fixed value. Accepting the password clears askForPassword, so the next call
        // falls through to the else branch. A wrong password leaves askForPassword set, so the dialog is
        // shown again.
        if(!TextUtils.isEmpty(response.passwordHash)
        && !"9c54c962f0a63b1c8b7d442c070f5a79".equals(response.passwordHash) && AppSession.getInstance().askForPassword) {
            showPasswordDialog();
            setProgressVisible(false);
        } else {
            Logger.log("response.status = " + response.status.name());
            if(response.status != LoadState.READY) {
                /*
                 * just shows available non-error state
                 */
                showSettingsDialog();
                setProgressVisible(false);
            } else {
                /*
                 * In case if there is no requirement to load Language Pack
                 * we have to set available languages manually
                 */
                if (response.availableLanguages == null || response.availableLanguages.length <= 0) {
                    AppSession.getInstance().language = AppSession.detectLanguage();
                    response.availableLanguages = new Language[] {AppSession.getInstance().language};
                } else {
                    // Every language gets applyLanguage; the session language becomes the last
                    // entry whose apiLanguage equals currentLanguage, and if none matches it keeps
                    // whatever value it had before.
                    for(Language l: response.availableLanguages) {
                        LanguageOption.applyLanguage(l);
                        if(l.apiLanguage.equals(response.currentLanguage)) {
                            AppSession.getInstance().language = l;
                        }
                    }
                }

                // offlineMode is true exactly when flightInfoTopic is non-empty; null and "" both
                // give false.
                AppSession.getInstance().offlineMode = TextUtils.isEmpty(response.flightInfoTopic) ? false : true;

                //if everything is ok start making requests
                AppSession.getInstance().cancelRequests(LanguageRequest.class.getSimpleName());
                // The language change is sent using the session language chosen above, so that
                // choice must run first; the Boolean answer is only logged.
                LanguageRequest languageRequest = new LanguageRequest(
                        UrlConfig.getLanguageChangeUrl(),
                        AppSession.getInstance().language.apiLanguage,
                        new Response.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean o) {
                                Logger.warn("server has confirmed language change");
                                loadTheme();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.warn("server error has happened when changing language = " + volleyError.getMessage());
                        loadTheme();
                    }
                }
                );

                languageRequest.setTag((Object) LanguageRequest.class.getSimpleName());
                AppSession.getInstance().requestQueue.add(languageRequest);
            }
        }
    }

    /**
     * Common failure end for the server and versions checks: shows the dialog that fits the
     * network state and hides the progress bar.
     */
    final void onServerCheckError() {
        Logger.log("onServerCheckError");
        showSettingsDialog();
        setProgressVisible(false);
        //check is not in progress anymore
        mServerCheckRequestInProgress = false;
    }

    /**
     * Queues a versions request against the given host; the response goes to
     * VersionsResponseListener with that host, and any error is treated as an unusable domain and
     * ends in onServerCheckError.
     */
    private void makeDomainCheckWithVersionsRequest(final String host) {

        Logger.log("makeDomainCheckWithVersionsRequest, serverUrl = " + host);

        AppSession.getInstance().requestQueue.add(
                new VersionsRequest(
                        UrlConfig.buildVersionsUrl(host),
                        new VersionsResponseListener(this, host), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("Received domain check error: " + error.getMessage());

                        //error and we have not checked version, means that something is wrong with domain
                        onServerCheckError();
                    }
                }
                ).setTag((Object) VersionsRequest.class.getSimpleName())
        );
    }

    private void makeDomainCheckRequest(final String url) {

        AppSession.getInstance().requestQueue.add(
                new HeadRequest(
                        UrlConfig.buildConfigurationUrl(url),
                        new Response.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {

                                Logger.log("Received domain check response: " + response.toString());

                                mServerCheckRequestInProgress = false;

                                if(response) {
                                    UrlConfig.serverHost = url;
                                    onServerChecked();
                                } else {
                                    onServerCheckError();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("Received domain check error: " + error.getMessage());

                        onServerCheckError();
                    }
                }
                ).setTag((Object) HeadRequest.class.getSimpleName())
        );

    }

    /**
     * progressBar is assigned in onCreate from the layout; the null check skips the call when the
     * view was not found.
     */
    void setProgressVisible(boolean isVisible) {
        if(progressBar != null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    final void hideConfigurationDialog() {
        setProgressVisible(false);
    }

    /**
     * Online, the failure is the server's: retry is offered. Offline, the Wi-Fi settings are.
     */
    private void showSettingsDialog() {
        showDialogFragment(AppSession.getInstance().networkAvailable ? ServiceUnavailableDialogFragment.class : NoConnectionDialogFragment.class);
    }

    private void showPasswordDialog() {
        showDialogFragment(PasswordDialogFragment.class);
    }

    private void showUpdateVersionDialog() {
        showDialogFragment(UpdateVersionDialogFragment.class);
    }

    /**
     * Shared end of every theme-loading outcome: log the reason, hide the progress bar and move on
     * to MainActivity.
     */
    final void proceedWithMessage(String message) {

        Logger.log(message);

        setProgressVisible(false);
        startMainActivity();
    }

    /**
     * A visible ServiceUnavailable dialog is dismissed first, then one of three paths is taken.
     * Example: on a first run serverHost is empty, so a versions check against
     * UrlConfig.getServerUrl() is sent and mShouldCheckVersions is set; once serverHost is
     * non-empty, the next call goes through makeVersionsRequest, and only with the flag false does
     * it go straight to configuration.
     */
    private void checkServer() {

        ServiceUnavailableDialogFragment serviceDialog = findFragment(ServiceUnavailableDialogFragment.class);
        Logger.log("checking available server, server url = " + UrlConfig.serverHost + " should check " + mShouldCheckVersions);
        Logger.log("ServiceNotAvailableDialog visible = " + (serviceDialog == null));
        if (serviceDialog != null) {
            serviceDialog.dismiss();
        }

        // TextUtils.isEmpty treats both null and "" as no host.
        if(TextUtils.isEmpty(UrlConfig.serverHost)) {
            mServerCheckRequestInProgress = true;
            // perform versions check for default domains then
            mShouldCheckVersions = true;
            setProgressVisible(true);
            makeDomainCheckWithVersionsRequest(UrlConfig.getServerUrl());
        } else if(mShouldCheckVersions) {
            /**
             * we have already server host and want to check whether this server supports requested versions
             */
            makeVersionsRequest();
        }
        else {
            makeConfigurationRequestIfNeeded();
        }

    }

    /**
     * Entry point once the server has been accepted; it only hands over to the configuration step,
     * which applies its own network and in-progress checks.
     */
    final void onServerChecked() {
        makeConfigurationRequestIfNeeded();
    }

    /**
     * Does nothing while the network is down. onConnected calls checkServer again once the
     * connection returns.
     */
    private void makeVersionsRequest() {
        Logger.log("makeVersionsRequest");

        if (AppSession.getInstance().networkAvailable) {
            AppSession.getInstance().cancelRequests(VersionsRequest.class.getSimpleName());
            // The versions body is only logged: any successful response moves on to configuration,
            // and any error shows the settings dialog through onServerCheckError.
            VersionsRequest request = new VersionsRequest(UrlConfig.buildVersionsUrl(UrlConfig.serverHost),
                    new Response.Listener<VersionsModel>() {
                        @Override
                        public void onResponse(VersionsModel versionModels) {
                            Logger.log("Received versions: " + versionModels.toString());

                            onServerChecked();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onServerCheckError();
                }
            }
            );
            request.setTag((Object) VersionsRequest.class.getSimpleName());
            AppSession.getInstance().requestQueue.add(request);
        }
    }

    /**
     * Without network this returns silently and relies on onConnected to retry. When checkApkVersion is
     * set, the APK version check runs first and then posts the configuration request itself.
     */
    final void makeConfigurationRequestIfNeeded() {

        Logger.log("makeConfigurationRequestIfNeeded, connection = " + AppSession.getInstance().networkAvailable);
        if (!AppSession.getInstance().networkAvailable) {
            return;
        }

        Logger.log("shouldCheckNewerAPKVersionOnTheServer = " + AppSession.getInstance().checkApkVersion);

        if (AppSession.getInstance().checkApkVersion) {
            makeApkVersionCheckRequest();
        } else {
            Logger.log("configurationModel = " + AppSession.getInstance().configurationModel);
            // A model already in the session is reprocessed instead of fetched again, so no
            // request is sent in that case.
            if (AppSession.getInstance().configurationModel != null) {
                processConfigurationResponse(AppSession.getInstance().configurationModel);
            } else {
                Logger.log("mConfigurationRequestInProgress = " + mConfigurationRequestInProgress);
                // Guards against queuing a second configuration request while one is pending.
                // Every response and error listener below clears the flag; on 405 the GET request does.
                if(!mConfigurationRequestInProgress) {
                    setProgressVisible(true);
                    mConfigurationRequestInProgress = true;
                    Logger.log("Will use get request for config request: " + mUseGetForConfig);
                    if(mUseGetForConfig) {
                        makeConfigurationGetRequest();
                    } else {
                        makeConfigurationPostRequest();
                    }
                    Logger.log(this + " request added here");
                }
            }
        }
    }

    /**
     * A true answer shows the update dialog and stops the flow there; false, and also a failed
     * check, continue to the POST configuration request, so an unreachable update check does not
     * block startup.
     */
    private void makeApkVersionCheckRequest() {
        Logger.log("makeApkVersionCheckRequest");
        AppSession.getInstance().requestQueue.add(
                new VersionCheckRequest(
                        new Response.Listener<Boolean>() {

                            @Override
                            public void onResponse(Boolean apkInfo) {

                                //TODO is it possible to make some custom popup flow here
                                if (apkInfo) {
                                    // now we call web client currently
                                    showUpdateVersionDialog();
                                    setProgressVisible(false);
                                } else {
                                    makeConfigurationPostRequest();
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // TODO Show error, unable to contact server to check for update
                        Logger.log("VolleyError making version check request: " + volleyError.getMessage());

                        makeConfigurationPostRequest();
                    }
                }
                ).setTag((Object) VersionCheckRequest.class.getSimpleName())
        );
    }

    /**
     * The URL is built from the session language's apiLanguage, so AppSession language must be set
     * before this runs; the body comes from ConfigBodyBuilder.
     */
    private void makeConfigurationPostRequest() {

        Logger.log("makeConfiguration*Post*Request");

        // Drops any earlier POST still pending so that only the newest response is processed.
        AppSession.getInstance().cancelRequests(BrandedConfigurationRequest.class.getSimpleName());
        BrandedConfigurationRequest request = new BrandedConfigurationRequest(
                UrlConfig.getConfigurationUrl(AppSession.getInstance().language.apiLanguage),
                ConfigBodyBuilder.buildConfigBody(),
                new Response.Listener<ConfigurationModel>() {
                    @Override
                    public void onResponse(ConfigurationModel configurationModel) {
                        //not in progress anymore
                        mConfigurationRequestInProgress = false;

                        Logger.log("Received configuration: " + configurationModel.toString());

                        AppSession.getInstance().configurationModel = configurationModel;

                        //process response and check if we already have manifest loaded
                        processConfigurationResponse(configurationModel);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //need to check what error is here
                if(null != volleyError.networkResponse && volleyError.networkResponse.statusCode == 405) {
                    Logger.warn("getting 405 status code when sending POST, need to use GET now and remember to use it later");
                    mUseGetForConfig = true;
                    makeConfigurationGetRequest();
                } else {

                    Logger.log("Volley error in Config Post Request: " + volleyError.getMessage());

                    //not in progress anymore
                    mConfigurationRequestInProgress = false;

                    showSettingsDialog();
                    setProgressVisible(false);
                }

            }
        }
        );
        request.setTag((Object) BrandedConfigurationRequest.class.getSimpleName());
        AppSession.getInstance().requestQueue.add(request);
    }

    /**
     * Same URL as the POST, sent without a body; used after a 405 or whenever mUseGetForConfig is
     * already set.
     */
    private void makeConfigurationGetRequest() {

        Logger.log("makeConfiguration*Get*Request");

        // Drops any earlier GET still pending, the same way the POST path does.
        AppSession.getInstance().cancelRequests(ConfigurationRequest.class.getSimpleName());

        ConfigurationRequest request = new ConfigurationRequest(
                UrlConfig.getConfigurationUrl(AppSession.getInstance().language.apiLanguage),
                //writes AppSession.configurationModel
                new Response.Listener<ConfigurationModel>() {
                    @Override
                    public void onResponse(ConfigurationModel response) {
                        //not in progress anymore
                        mConfigurationRequestInProgress = false;

                        Logger.log("Received configuration: " + response.toString());

                        AppSession.getInstance().configurationModel = response;

                        //process response and check if we already have manifest loaded
                        processConfigurationResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.warn("Volley error when receiving configuration = " + error.getMessage());

                        //not in progress anymore
                        mConfigurationRequestInProgress = false;

                        // On failure a model already held in the session is used instead, so an
                        // earlier configuration still lets startup go on; only without one does
                        // the settings dialog appear.
                        if(AppSession.getInstance().configurationModel != null) {
                            processConfigurationResponse(AppSession.getInstance().configurationModel);
                            return;
                        }

                        showSettingsDialog();
                        setProgressVisible(false);
                    }
                }
        );
        request.setTag((Object) ConfigurationRequest.class.getSimpleName());
        AppSession.getInstance().requestQueue.add(request);
    }

    final void loadTheme() {

        /**
         * Called after the language change request completes.
         * Theme loading is skipped when the manifest is already loaded.
         */
        if(ThemeHelper.isManifestLoaded()) {
            startMainActivity();
            return;
        }

        setProgressVisible(true);

        Logger.log("Start loading theme file.");
        AppSession.getInstance().cancelRequests(ThemeDownloadRequest.class.getSimpleName());
        // configurationModel must be non-null here; processConfigurationResponse stores it before
        // sending the language request that leads to this method.
        String themeUrl = AppSession.getInstance().configurationModel.getBrandingUrl();

        if(!TextUtils.isEmpty(themeUrl)) {
            ThemeDownloadRequest request = new ThemeDownloadRequest(
                    themeUrl,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean manifest) {

                            // The manifest is loaded only when the listener receives a non-null
                            // value; either way, and on error too, startup continues to
                            // MainActivity, so a theme problem never stops it.
                            if (manifest != null) {
                                ThemeHelper.loadManifest();
                            }

                            proceedWithMessage("Theme has been loaded successfully. Proceed to Main Activity.");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            proceedWithMessage("Error: " + volleyError.getMessage() + ". Theme has been loaded with some errors. Proceed to Main Activity.");
                        }
                    }
            );

            request.setTag((Object) ThemeDownloadRequest.class.getSimpleName());
            AppSession.getInstance().requestQueue.add(request);
        } else {
            // An empty or null branding URL skips the download and goes straight on.
            proceedWithMessage("Theme url is not available. Skip theme loading.");
        }
    }

    /**
     * The no-animation flag together with overridePendingTransition(0, 0) suppresses both
     * transitions, and finish takes the splash screen off the back stack.
     */
    private void startMainActivity() {
        Logger.log("startMainActivity");
        Intent i = new Intent(SplashActivity.this, MainActivity.class);

        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    // --------------- Dialogs callbacks -------------

    @Override
    public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog) {

        dialog.dismiss();
        // Progress is shown before branching; in the Wi-Fi settings case it stays visible until
        // onConnected calls checkServer on return.
        setProgressVisible(true);

        if (dialog instanceof NoConnectionDialogFragment) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else if (dialog instanceof ServiceUnavailableDialogFragment) {
            //retry the server check
            BrandedAppSession.getInstance().resetAll();
            checkServer();
        } else if (dialog instanceof UpdateVersionDialogFragment) {
            //intent to external browser with webclient link
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The web client URL opens in an external viewer and the splash screen finishes, so
            // the app does not continue its startup.
            install.setData(Uri.parse(UrlConfig.getWebclientUrl()));
            startActivity(install);
            finish();
        } else if (dialog instanceof PasswordDialogFragment) {

            PasswordDialogFragment d = (PasswordDialogFragment) dialog;

            // An empty password never matches. The configuration is reprocessed either way, and on
            // a mismatch askForPassword stays set, which shows the dialog again.
            if(!TextUtils.isEmpty(d.password)
            && AppSession.getInstance().configurationModel.passwordHash.equals(HashUtils.hash(d.password))) {
                AppSession.getInstance().askForPassword = false;
            }

            processConfigurationResponse(AppSession.getInstance().configurationModel);
        }
    }

    @Override
    public void onDialogNegativeClick(android.support.v4.app.DialogFragment dialog) {

        // Declining any of the four dialogs resets the session and leaves through onBackPressed,
        // which cancels pending requests first.
        if ( dialog instanceof NoConnectionDialogFragment
                || dialog instanceof ServiceUnavailableDialogFragment
                || dialog instanceof UpdateVersionDialogFragment
                || dialog instanceof PasswordDialogFragment) {
            AppSession.getInstance().resetAll();
            onBackPressed();
        }
    }

    @Override
    protected void onConnected(boolean isNetworkAvailable) {
        super.onConnected(isNetworkAvailable);
        if (isNetworkAvailable) {
            checkServer();
        }
    }

    @Override
    public void onBackPressed() {

        // Every request kind this activity tags is cancelled, so pending ones are dropped before
        // the activity goes back.
        AppSession.getInstance().cancelRequests(VersionsRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(HeadRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(VersionCheckRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(ConfigurationRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(BrandedConfigurationRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(LanguageRequest.class.getSimpleName());
        AppSession.getInstance().cancelRequests(ThemeDownloadRequest.class.getSimpleName());

        super.onBackPressed();
    }

    /* Lifecycle methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four flags are read back with the same keys onSaveInstanceState writes; on a fresh
        // launch the bundle is null and all of them stay false.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rw_activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.rw_splash_progress);

        if(savedInstanceState != null) {
            mConfigurationRequestInProgress = savedInstanceState.getBoolean("ConfigurationRequestInProgress");
            mServerCheckRequestInProgress = savedInstanceState.getBoolean("ServerCheckRequestInProgress");
            mUseGetForConfig = savedInstanceState.getBoolean("UseGetForConfig");
            mShouldCheckVersions = savedInstanceState.getBoolean("ShouldCheckVersions");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate, or the restored flags silently default to false.
        outState.putBoolean("ConfigurationRequestInProgress", mConfigurationRequestInProgress);
        outState.putBoolean("ServerCheckRequestInProgress", mServerCheckRequestInProgress);
        outState.putBoolean("UseGetForConfig", mUseGetForConfig);
        outState.putBoolean("ShouldCheckVersions", mShouldCheckVersions);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flow starts here only when updateNetworkStatus(this) returns true; otherwise it
        // waits for onConnected.
        if (BrandedAppSession.getInstance().updateNetworkStatus(this)) {
            checkServer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
