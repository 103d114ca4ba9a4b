/*
 * Holds the process-wide session state behind a single static instance: configuration, language,
 * branding views keyed by section, per-asset video playback states, the media list, the opaque
 * user id and a shared Volley request queue. init reads display and feature settings from
 * resources, creates the queue, checks the network and then calls resetAll, which clears pairing
 * and the user id and then calls reset. reset clears the static UrlConfig fields and the
 * configuration and wipes the caches. init then calls registerDefaultBrandingViews last, so the
 * subclass's "default" view exists before updateBrandingView seeds new keys from it.
 * onRequestError starts a configuration re-request, and its listeners report back through the
 * package-private opaqueIdRequestPending flag.
 */
package com.zenritec.rave.ife.application;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.android.volley.toolbox.Volley;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.LanguageOption;
import com.zenritec.rave.ife.logging.LogcatTree;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.BackToPortalButtonModel;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.ConfigurationModel;
import com.zenritec.rave.ife.models.HomePageButtonModel;
import com.zenritec.rave.ife.models.Language;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.VideoPlaybackState;
import com.zenritec.rave.ife.models.ViewModel;
import com.zenritec.rave.ife.request.BrandedConfigurationRequest;
import com.zenritec.rave.ife.utils.ConfigBodyBuilder;
import com.zenritec.wamos.ife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AppSession {
	/**
	 * Assigned only by BrandedAppSession.initialize, so getInstance returns null until that has
	 * run.
	 */
	protected static BrandedAppSession instance;

	public ConfigurationModel configurationModel;

	/**
	 * Evaluated once, when the session is constructed, from the default locale at that moment.
	 */
	public Language language = detectLanguage();
	public int timeoutMs = 5000;
	public long startTime = 0;

	public boolean deactivationActive = false;
	public boolean checkApkVersion = true;
	public boolean askForPassword = true;

	private AudioPlaybackState audioPlaybackState;
	/**
	 * Keyed by offline id; entries are created on first lookup and stay until cleared.
	 */
	private HashMap<String, VideoPlaybackState> videoPlaybackStates = new HashMap<String, VideoPlaybackState>();
	/**
	 * Keyed by section name; the "default" entry is both the template for new keys and the
	 * fallback for unknown ones.
	 */
	protected HashMap<String, BrandingView> brandingViews = new HashMap<String, BrandingView>();
	public final HomePageButtonModel homePageButton = new HomePageButtonModel();
	public final BackToPortalButtonModel backToPortalButton = new BackToPortalButtonModel();
	public float textLineSpacing = 1;
	public boolean entertainmentOn = true;
	public boolean paOn = false;
	public int volume = 6;
	private AudioManager audioManager = null;

	/**
	 * The same list object is returned by getMedia, so callers see later setMedia changes.
	 */
	private final List<Media> media = new ArrayList<Media>();

	private String opaqueUserId;

	/**
	 * Package-private so the opaque id listeners can clear it; while true, onRequestError issues
	 * no further re-request.
	 */
	boolean opaqueIdRequestPending = false;

	public RequestQueue requestQueue;

	public boolean networkAvailable = false;
	public boolean offlineMode = false;

	protected final Context context;

	boolean tablet;

	// Pairing
	public boolean pairingEnabled;
	public boolean pairingActive;
	public String pairingCode;
	public boolean backToPortalEnabled;

	public AppSession(Context context) {
		this.context = context;
	}

	public static BrandedAppSession getInstance() {
		return instance;
	}

	/**
	 * Starts from the default locale's ISO 639-2 code for both GUI and API language, with its
	 * display name as the title. If LanguageOption.fromCode recognises that code, the API language
	 * becomes the option's name(), and the GUI language and title come from the option instead.
	 */
	public static Language detectLanguage() {
		Locale locale = Locale.getDefault();
		Language language = new Language();
		language.guiLanguage = locale.getISO3Language();
		language.apiLanguage = locale.getISO3Language();
		language.title = locale.getDisplayName();

		LanguageOption langOpt = LanguageOption.fromCode(locale
				.getISO3Language());
		if (langOpt != null) {
			language.apiLanguage = langOpt.name();
			language.guiLanguage = langOpt.code;
			language.title = langOpt.displayName;
		}

		return language;
	}

	/**
	 * Set up the different caches available.
	 */
	private void initCaches() {

		// Deletes the on-disk cache directory returned by getCacheDir, then empties Glide's
		// in-memory cache, which Glide requires to be done on the main thread.
		com.toolkit.android.util.io.FileUtils.deleteRecursively(getCacheDir());

		Glide.get(context).clearMemory();

	}

	/**
	 * Empty hook that subclasses override to fill brandingViews; init calls it after resetAll.
	 */
	protected void registerDefaultBrandingViews() {

	}

	public void onRequestError(VolleyError error) {

        // On a connection or authorization failure, request the configuration
        // again to obtain a new opaque user id.
        if (error instanceof NoConnectionError || (error instanceof com.android.volley.AuthFailureError && error.networkResponse.statusCode == 401)) {
            // Only one re-request at a time, and only when a configuration is loaded; otherwise
            // the error is ignored.
            if (!opaqueIdRequestPending && configurationModel != null ) {

                // Both copies are cleared so getOpaqueUserId returns null until a new id arrives.
                opaqueUserId = null;
                configurationModel.opaqueUserId = null;

                // Initiate a new config data request to get a new opaque user id.
                BrandedConfigurationRequest request = new BrandedConfigurationRequest(
                        UrlConfig.getConfigurationUrl(language.apiLanguage),
                        ConfigBodyBuilder.buildConfigBody(),
                        new OpaqueIdSuccessListener(this),
                        new OpaqueIdErrorListener(this));
                // Tagged with the request class name, so cancelRequests with that same string can
                // cancel it.
                request.setTag((Object) BrandedConfigurationRequest.class.getSimpleName());
                // Set before queuing, so errors from other requests that arrive meanwhile do not
                // start a second re-request.
                opaqueIdRequestPending = true;
                requestQueue.add(request);
            }
        }

	}

	/**
	 * Merges field by field: only non-empty values from the given model overwrite the session's
	 * button, and a null or empty translations map keeps the current one. A null argument only
	 * logs a warning.
	 */
	public void applyBackToPortalButton(BackToPortalButtonModel backToPortalButton) {
		if (backToPortalButton == null) {
			Timber.w("back to portal button theme cannot be loaded from manifest file");
			return;
		}

		if (!TextUtils.isEmpty(backToPortalButton.url))
			this.backToPortalButton.url = backToPortalButton.url;
		if (!TextUtils.isEmpty(backToPortalButton.background))
			this.backToPortalButton.background = backToPortalButton.background;
		if (!TextUtils.isEmpty(backToPortalButton.icon))
			this.backToPortalButton.icon = backToPortalButton.icon;
		if (!TextUtils.isEmpty(backToPortalButton.textColor))
			this.backToPortalButton.textColor = backToPortalButton.textColor;
		if (!TextUtils.isEmpty(backToPortalButton.labelDefault))
			this.backToPortalButton.labelDefault = backToPortalButton.labelDefault;
		if (backToPortalButton.translations != null && backToPortalButton.translations.size() > 0)
			this.backToPortalButton.translations = backToPortalButton.translations;
	}

	/**
	 * Same merge rule as applyBackToPortalButton, but this model has no icon field to copy.
	 */
	public void applyHomePageButton(HomePageButtonModel homePageButton) {
		if (homePageButton == null) {
			Timber.w("home page link button theme cannot be loaded from manifest file");
			return;
		}

		if (!TextUtils.isEmpty(homePageButton.url))
			this.homePageButton.url = homePageButton.url;
		if (!TextUtils.isEmpty(homePageButton.background))
			this.homePageButton.background = homePageButton.background;
		if (!TextUtils.isEmpty(homePageButton.textColor))
			this.homePageButton.textColor = homePageButton.textColor;
		if (!TextUtils.isEmpty(homePageButton.labelDefault))
			this.homePageButton.labelDefault = homePageButton.labelDefault;
		if (homePageButton.translations != null && homePageButton.translations.size() > 0)
			this.homePageButton.translations = homePageButton.translations;
	}

	public void setCurrentAsset(MediaAsset currentAsset) {
		this.currentAsset = currentAsset;
	}

	public void cancelRequests(final Object tag) {
		// Cancels every queued request whose tag equals the given one. The tag must be non-null
		// because the filter calls equals on it, and init must have created the queue.
		requestQueue.cancelAll(new TagRequestFilter(this, tag));
	}

	/**
	 * The state kept for the asset while the app runs, so a player playing it again resumes it.
	 */
	public VideoPlaybackState getVideoPlaybackState(final String offlineId) {
		if (!videoPlaybackStates.containsKey(offlineId)) {
			videoPlaybackStates.put(offlineId, new VideoPlaybackState(offlineId));
		}
		return videoPlaybackStates.get(offlineId);
	}

	public void clearVideoPlaybackState(final String offlineId) {

		// Removing an id that has no state is a no-op.
		if (videoPlaybackStates.containsKey(offlineId)) {
			videoPlaybackStates.remove(offlineId);
		}

	}

	public void updateBrandingView(final String key, ViewModel view) {

		Timber.d("updateOrCreateBrandingViewFromExternalViewModel for key["
				+ key + "]");

		BrandingView brandingView = null;
		// A missing key or a key mapped to null gets a fresh view, seeded from "default" when that
		// entry exists.
		if (!brandingViews.containsKey(key) || brandingViews.get(key) == null) {
			BrandingView defaultView = null;
			if(brandingViews.containsKey("default")){
				defaultView = brandingViews.get("default");
			}

			if (defaultView != null) {
				brandingView = BrandingView.initBrandingViewWithDefault(key,
						defaultView);
			} else {
				brandingView = new BrandingView(key);
			}

			brandingViews.put(key, brandingView);
		}

		// Re-read so the overlay below always applies to the stored instance, whether it is new or
		// existing.
		brandingView = brandingViews.get(key);

		// An empty guidePageBg falls back to the generic background: for example, guidePageBg ""
		// and background "#000000" set guidePageBg to "#000000". If both are empty, the current
		// value is kept.
		if (!TextUtils.isEmpty(view.guidePageBg))
			brandingView.guidePageBg = view.guidePageBg;
		else if (!TextUtils.isEmpty(view.background))
			brandingView.guidePageBg = view.background;

		if (!TextUtils.isEmpty(view.guidePagePrimaryTextColor))
			brandingView.guidePagePrimaryColor = view.guidePagePrimaryTextColor;
		if (!TextUtils.isEmpty(view.guidePageSecondaryTextColor))
			brandingView.guidePageSecondaryColor = view.guidePageSecondaryTextColor;

		if (!TextUtils.isEmpty(view.detailPageBg))
			brandingView.detailPageBg = view.detailPageBg;

		if (!TextUtils.isEmpty(view.detailPagePrimaryTextColor))
			brandingView.detailPagePrimaryColor = view.detailPagePrimaryTextColor;
		if (!TextUtils.isEmpty(view.detailPageSecondaryTextColor))
			brandingView.detailPageSecondaryColor = view.detailPageSecondaryTextColor;

		if (!TextUtils.isEmpty(view.iconNormal))
			brandingView.iconNormal = view.iconNormal;
		if (!TextUtils.isEmpty(view.iconSelected))
			brandingView.iconSelected = view.iconSelected;
		if (!TextUtils.isEmpty(view.headerIcon))
			brandingView.headerIcon = view.headerIcon;
	}

	public void setMedia(final List<Media> advertisements) {
		// A null or empty list leaves the current media untouched, so this method cannot clear the
		// list.
		if (advertisements != null && advertisements.size() > 0) {
			media.clear();
			media.addAll(advertisements);
		}
	}

	/**
	 * cleanCache only affects UrlConfig.enabled. The server host, version, configuration and
	 * deactivation flag are always reset, and the caches are set up again.
	 */
	public void reset(final boolean cleanCache) {

		if (cleanCache) {
			UrlConfig.enabled = false;
		}

		// Runs whatever the value of cleanCache is.
		UrlConfig.serverHost = null;
		UrlConfig.versionName = "1.0";

		configurationModel = null;

		deactivationActive = false;

		// Each reset deletes the cache directory and Glide's memory cache.
		initCaches();
	}

	public BrandingView getBrandingView(String key) {
		// An empty or unregistered key falls back to "default"; the result is null if no "default"
		// view is registered.
		return !TextUtils.isEmpty(key) && brandingViews.containsKey(key) ? brandingViews.get(key) : brandingViews.get("default");
	}

	public boolean updateNetworkStatus(final Context context) {
		// Also stored in networkAvailable for code that reads the field instead of calling this
		// method.
		networkAvailable = isNetworkAvailable(context);

		return networkAvailable;
	}

	public void init() {
		TypedValue values = new TypedValue();
		// With resolveRefs true, a dimen that refers to another resource is resolved before
		// getFloat reads it.
		context.getResources().getValue(R.dimen.rw_text_line_spacing, values,
				true);
		textLineSpacing = values.getFloat();

		// Created before resetAll, so the queue exists before anything can issue or cancel a
		// request.
		requestQueue = Volley.newRequestQueue(context);

		// Each call to init plants one more logcat tree.
		Timber.plant(new LogcatTree());

		updateNetworkStatus(context);

        // The resource is looked up by name at runtime. Any value other than exactly "Phone"
        // counts as a tablet.
        String strDeviceType = context.getResources().getString(
                context.getResources().getIdentifier("rw_device_type", "string", context.getPackageName()));
        tablet = !"Phone".equals(strDeviceType);

		// Read before resetAll, because resetAll clears pairing state only when pairingEnabled is
		// true.
		pairingEnabled = context.getResources().getBoolean(R.bool.rw_pairing_functionality_enabled);
		backToPortalEnabled = context.getResources().getBoolean(R.bool.rw_back_to_portal_functionality_enabled);

		resetAll();

		registerDefaultBrandingViews();
	}

	public boolean isNetworkAvailable(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as available, because getActiveNetworkInfo returns null only
		// when there is no default network.
		return cm.getActiveNetworkInfo() != null;
	}

	public Context getContext() {
		return context;
	}

    public AudioPlaybackState getAudioPlaybackState() {

        // Created lazily on first request and kept for the session's lifetime.
        if ( audioPlaybackState == null ) {
            audioPlaybackState = new AudioPlaybackState();
        }

        return audioPlaybackState;
    }

	public String getOpaqueUserId() {
		// User's opaque user id might be in memory or might be in the
		// configuration data.
		if (opaqueUserId == null && configurationModel != null) {
			// The id is adopted from the configuration only while the in-memory copy is null.
			// After that, later configuration changes are ignored until resetAll or onRequestError
			// clears it.
			if (!TextUtils.isEmpty(configurationModel.opaqueUserId)) {
				opaqueUserId = configurationModel.opaqueUserId;
			}
		}
		return opaqueUserId;
	}

	public boolean isTablet() {
		return tablet;
	}

	public void resetAll() {

		// Pairing state is left as it is when pairing is disabled.
		if(pairingEnabled) {
			pairingActive = false;
			pairingCode = null;
		}

		opaqueUserId = null;

		// Passing true also turns UrlConfig.enabled off.
		reset(true);
	}

	public AudioManager getAudioManager() {
		// Looked up once from the stored context and then cached.
		if (audioManager == null)
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

		return audioManager;
	}

	public List<Media> getMedia() {
		return media;
	}

	public String getThemeDirectory() {
		// For example, the path is <filesDir>/<packageName>/theme/, ending with a slash.
		return context.getFilesDir().getPath() + "/" + context.getPackageName()
				+ "/theme/";
	}
	
	public String getDensityBucket() {
		final float dpi = context.getResources().getDisplayMetrics().density;
		// The raw density scale, for example 2.0, is mapped to a bucket name by the toolkit's
		// DeviceInfo helper.
		final String bucket = com.toolkit.android.util.DeviceInfo.densityBucket(dpi);

		Timber.i("DEVICE DENSITY: " + bucket + "[" + dpi + "]");

		return bucket;
	}

	public File getCacheDir() {
		// Same base path as the theme directory, but ending in cache/; initCaches deletes this
		// directory.
		return new File(context.getFilesDir().getPath() + "/"
				+ context.getPackageName() + "/cache/");
	}

    /**
     * Set only through setCurrentAsset; reset and resetAll leave it unchanged.
     */
    private MediaAsset currentAsset;
    public MediaAsset getCurrentAsset() {
        return currentAsset;
    }
}
