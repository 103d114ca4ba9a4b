/*
 * The concrete session class. initialize creates it, stores it in the shared static instance and
 * runs init. The last step of init calls this class's override, which writes font file names into
 * UrlConfig and registers a built-in branding view for "default" and for each section key. Later
 * updateBrandingView calls overlay server values on these entries, and getBrandingView falls back
 * to "default" for any key it does not know.
 */
package com.zenritec.rave.ife.application;

import android.content.Context;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.wamos.ife.R;

public class BrandedAppSession extends AppSession {

	public BrandedAppSession(Context context) {
		super(context);
	}

	/**
	 * Until this runs, getInstance returns null. Calling it again replaces the instance and
	 * repeats all of init, including queue creation and the reset of state.
	 */
	public static void initialize(Context context) {
		instance = new BrandedAppSession(context);
		instance.init();
	}

	@Override
	protected void registerDefaultBrandingViews() {
		// The font names are stored in static UrlConfig fields, so they are shared by the whole
		// process.
		UrlConfig.regularFontFile = "DINNextRoundedLTPro-Regular.ttf";
		UrlConfig.mediumFontFile = "DINNextRoundedLTPro-Bold.ttf";
		UrlConfig.lightFontFile = "DINNextRoundedLTPro-Light.ttf";

		// Registered first, because updateBrandingView seeds missing keys from it and
		// getBrandingView falls back to it. Each entry passes the same drawable for its last two
		// arguments.
		brandingViews.put(
				"default",
				new BrandingView("default", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary,
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,
						
						R.drawable.rw_default_normal, 
						R.drawable.rw_default_normal));
		// Unlike most entries, its first argument is a drawable background rather than a color.
		brandingViews.put(
				"home",
				new BrandingView("home", 
						R.drawable.rw_bg,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary, 
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_home, 
						R.drawable.rw_home));
		brandingViews.put(
				"movies",
				new BrandingView("movies", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary, 
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_movies, 
						R.drawable.rw_movies));
		brandingViews.put(
				"television",
				new BrandingView("television", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary,
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_television, 
						R.drawable.rw_television));
		brandingViews.put(
				"ereader",
				new BrandingView("ereader", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary, 
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_ereader, 
						R.drawable.rw_ereader));
		// Passes the audio collection title color and the main text color where the other entries
		// pass the main and secondary text colors.
		brandingViews.put(
				"music",
				new BrandingView("music", 
						R.color.rw_default_background,
						
						R.color.rw_audio_collection_title,
						R.color.rw_text_view_main,
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_music, 
						R.drawable.rw_music));
		brandingViews.put(
				"map",
				new BrandingView("map", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary, 
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_map, 
						R.drawable.rw_map));
		brandingViews.put(
				"survey",
				new BrandingView("survey", 
						R.color.rw_default_background,
						
						R.color.rw_text_view_main,
						R.color.rw_text_secondary,
						
						R.color.rw_details_page_background,
						
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,

						R.drawable.rw_survey, 
						R.drawable.rw_survey));
		// Uses the same drawable for both background arguments and its own pair of text colors.
		brandingViews.put(
				"news",
				new BrandingView("news", 
						R.drawable.rw_news_guide_bg,
						
						R.color.rw_news_text_main_color,
						R.color.rw_news_text_secondary, 
						
						R.drawable.rw_news_guide_bg,
						R.color.rw_details_text_main_color, 
						R.color.rw_details_text_secondary_color,
						
						R.drawable.rw_news, 
						R.drawable.rw_news));
	}
}
