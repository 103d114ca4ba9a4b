/*
 * Shows a TV series detail screen with a header, a poster and its mirrored reflection, a trailer
 * button, and an expandable list of one season's episodes. onCreateView builds the header and
 * season picker from the series held by the base fragment. onViewCreated then schedules
 * RefreshEpisodesRunnable, which fills the list through showEpisodes. Picking another season adds
 * a request to the session's request queue. SeriesLoadListener routes its result to onSeriesLoaded
 * and SeriesErrorListener routes a failure to onSeriesLoadFailed. The adapter reads the shared
 * episodes array, and a tap on an episode's play button queues the episodes that follow it before
 * asking for playback.
 */
package com.zenritec.rave.ife.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.toolkit.android.util.time.TimeFormat;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.SeriesCollectionMedia;
import com.zenritec.rave.ife.request.SeriesCollectionMediaRequest;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ApiCallbacks;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.DropDownSelector;
import com.zenritec.rave.ife.views.DropDownSpinner;
import com.zenritec.rave.ife.views.ProgressImageTarget;
import com.zenritec.rave.ife.views.SeasonDropDown;
import com.zenritec.wamos.ife.R;

import common.logging.Logger;

import java.util.Arrays;

/**
 * Implements the listener interfaces itself so onResume can register this one instance on the
 * trailer button, season dropdown and episode list, and pass it as the poster loader's callback.
 */
public class SeriesDetailsFragment extends MediaDetailsFragment implements View.OnClickListener,
													ExpandableListView.OnGroupCollapseListener,
													ExpandableListView.OnGroupExpandListener,
													DropDownSelector.ItemSelectedListener,
													ProgressImageTarget.ImageLoadCallback {

	private TextView titleView;
	private TextView yearView;
	private TextView genresView;
	private TextView starringView;
	private ImageView posterImage;
	private Button trailerButton;
	private ProgressBar posterProgress;
	private ProgressBar episodesProgress;
	private ExpandableListView episodesList;
	private ImageView posterMirror;

	private SeasonDropDown seasonMenu;
	/**
	 * Season number as text, for example "2". It stays null when the series lists no seasons, and
	 * dropdown picks are compared with it to skip reloading the season already shown.
	 */
	private String selectedSeason;

	/**
	 * Trailer button bounds in parent coordinates, captured on ACTION_DOWN so that ACTION_UP can
	 * tell whether the finger was released over the button.
	 */
	private Rect trailerTouchRect;

	/**
	 * Package-private so RefreshEpisodesRunnable can test it. It is the base fragment's media,
	 * cast to a series.
	 */
	SeriesCollectionMedia series;
	/**
	 * Set only by showEpisodes. While it is null the adapter reports zero groups and zero
	 * children.
	 */
	private Media[] episodes;
	private EpisodesAdapter episodesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rw_fragment_series_details, container, false);

        posterImage     = (ImageView) v.findViewById(R.id.rw_details_image);
        posterProgress  = (ProgressBar) v.findViewById(R.id.rw_details_image_progress);
        episodesProgress  = (ProgressBar) v.findViewById(R.id.rw_details_episodes_list_progress);
        // Stays visible until showEpisodes hides it, which covers the delay before the first fill.
        episodesProgress.setVisibility(View.VISIBLE);
        trailerButton   = (Button) v.findViewById(R.id.rw_details_trailer_button);
        ThemeHelper.applyBackground(trailerButton, UiResource.DETAILS_TRAILER_BUTTON);
        FontUtils.applyFont(trailerButton, UrlConfig.regularFontFile);
        posterMirror = (ImageView) v.findViewById(R.id.rw_details_image_mirror);
        episodesList    = (ExpandableListView) v.findViewById(R.id.rw_details_episodes_list);
        episodesList.setSelector(android.R.color.transparent);
        
        titleView       = (TextView)v.findViewById(R.id.rw_details_title);
        FontUtils.applyFont(titleView, UrlConfig.regularFontFile);
        yearView        = (TextView)v.findViewById(R.id.rw_details_production_year_pg);
        FontUtils.applyFont(yearView, UrlConfig.lightFontFile);
        genresView      = (TextView)v.findViewById(R.id.rw_details_genres);
        FontUtils.applyFont(genresView, UrlConfig.lightFontFile);
        starringView    = (TextView)v.findViewById(R.id.rw_details_starring_text);
        FontUtils.applyFont(starringView, UrlConfig.regularFontFile);

        DropDownSpinner seasonSpinner = (DropDownSpinner) v.findViewById(R.id.rw_details_season_menu);
        TextView seasonTitle              = (TextView)v.findViewById(R.id.rw_details_title_season);
        FontUtils.applyFont(seasonTitle, UrlConfig.regularFontFile);

        // Branding is looked up by this screen's background URL. Each color falls back to a local
        // value through ThemeHelper.resolveColor.
        BrandingView branding = AppSession.getInstance().getBrandingView(getBackgroundUrl());
        // The adapter's rows reuse both resolved branding colors, so they must be set before the
        // list is bound.
        primaryTextColor = ThemeHelper.resolveColor(getActivity(), branding.detailPagePrimaryColor, branding.localDetailPagePrimaryColor);
        secondaryTextColor = ThemeHelper.resolveColor(getActivity(), branding.detailPageSecondaryColor, branding.localDetailPageSecondaryColor);

        titleView.setTextColor(primaryTextColor);
        seasonTitle.setTextColor(primaryTextColor);
        trailerButton.setTextColor(getResources().getColor(R.color.rw_trailer_button_color));
        yearView.setTextColor(secondaryTextColor);
        genresView.setTextColor(secondaryTextColor);
        starringView.setTextColor(secondaryTextColor);

        // When media is null, no adapter is created and the header is not filled.
        series = (SeriesCollectionMedia) media;
        if (series != null) {

            // Two or more seasons get a dropdown. For seasons 1, 2 and 3 the items are "1", "2"
            // and "3", with "1" preselected.
            if (series.availableSeasons != null && series.availableSeasons.length >= 2) {

	            final String[] seasons = new String[series.availableSeasons.length];
	            for (int i = 0; i < series.availableSeasons.length; i++) {
	                seasons[i] = String.valueOf(series.availableSeasons[i].season);
	            }

	            selectedSeason = seasons[0];

	            seasonTitle.setVisibility(View.GONE);
	            seasonSpinner.setVisibility(View.VISIBLE);
	            seasonMenu = new SeasonDropDown(getActivity(), seasonSpinner);
                seasonMenu.setItems(seasons, selectedSeason);
                seasonMenu.setItemBackgroundColor(ThemeHelper.resolveThemeColor(
                        getActivity(), UiResource.COLOR_DROPDOWN_TOP));

            } else {
	            // With exactly one season, for example season 4, the static title shows the
	            // theme's season format applied to "4". With none, selectedSeason stays null and
	            // the title is hidden.
	            seasonSpinner.setVisibility(View.GONE);
	            final String seasonFormat = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_SEASON);
	            if (series.availableSeasons != null && series.availableSeasons.length > 0) {
		            selectedSeason = String.valueOf(series.availableSeasons[0].season);
	            }
	            if (TextUtils.isEmpty(selectedSeason)) {
		            seasonTitle.setVisibility(View.GONE);
	            } else {
		            seasonTitle.setText(String.format(seasonFormat, selectedSeason));
		            seasonTitle.setVisibility(View.VISIBLE);
	            }
            }

	        // The adapter starts empty. The list stays hidden until showEpisodes makes it visible.
	        episodesAdapter = new EpisodesAdapter();
            episodesList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            episodesList.setAdapter(episodesAdapter);
            episodesList.setVisibility(View.GONE);

            // Update the current visuals
            updateHeader();
        }

        return v;
    }

	/**
	 * Returns null when no season is known. The result is passed to playback as the season label.
	 */
	private String getSeasonLabel() {
		String seasonTxt = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_SEASON);
		if (TextUtils.isEmpty(selectedSeason)) {
			return null;
		} else {
			return String.format(seasonTxt, selectedSeason);
		}
	}

    /**
     * Requires series to be non-null. It runs from onCreateView and again from onSeriesLoaded
     * after a season is fetched.
     */
    private void updateHeader() {
        trailerButton.setText(ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_TRAILER));
        if (series.getTrailerAsset() == null) {
            trailerButton.setVisibility(View.GONE);
        } else {
            trailerButton.setVisibility(View.VISIBLE);
        }

        titleView.setText(Html.fromHtml(series.title));

        // Year and rating share one line, for example "2015", a separator, then "PG". The
        // separator is added only when both exist, and the line is hidden when both are missing.
        SpannableStringBuilder yearText = new SpannableStringBuilder();
	    if (series.year > 0) {
		    yearText.append(String.valueOf(series.year));
	    }

        if (! TextUtils.isEmpty(series.rating)) {
        	if (series.year > 0) {
        		FontUtils.appendSeparator(yearText);
	        }
            yearText.append(Html.fromHtml(series.rating));
        }

        yearView.setText(yearText);
	    yearView.setVisibility(yearText.length() == 0 ? View.GONE : View.VISIBLE);

        if (! TextUtils.isEmpty(series.getGenresList())) {
            genresView.setText(Html.fromHtml(series.getGenresList()));
            genresView.setVisibility(View.VISIBLE);
        } else {
            genresView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(series.artists)) {
            starringView.setVisibility(View.GONE);
        } else {
            String prefix = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_STARRING);
            prefix += ":";

            // Builds the label, a colon, a space, then the artists. Both spans cover only the
            // label and colon, so with "Starring" the first 9 characters take the title style and
            // the primary color.
            SpannableString ssb = new SpannableString(prefix + " " + series.artists);

            ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.rw_TextViewStyleRave),
                    0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new ForegroundColorSpan(primaryTextColor),
                    0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            starringView.setText(ssb, TextView.BufferType.SPANNABLE);
            starringView.setVisibility(View.VISIBLE);
        }

        String imageUrl = null;
        if (series != null) {
            imageUrl = series.getPosterUrl();
        }

        if (! TextUtils.isEmpty(imageUrl)) {
            // Passing this fragment as the callback lets onSuccess draw the reflection once the
            // poster arrives.
            ImageLoader.load(imageUrl, posterImage, posterProgress, this);
        }
    }

    private void playEpisode(Media episode) {
	    // Create media list to play on the following episodes
	    int episodeIndex = 0;
	    // Finds the chosen episode's position in the current season by comparing mediaId.
	    for (; episodeIndex < episodes.length; episodeIndex++) {
		    Media e = episodes[episodeIndex];
		    if (episode.mediaId == e.mediaId) {
			    break;
		    }
	    }
	    // Start from the first episode if the selected one is not in the list
	    if (episodeIndex >= episodes.length) {
		    episodeIndex = 0;
	    }
	    // Choosing B from A, B, C, D passes B, C and D to the session. The next step then removes
	    // the first entry, B, so only the episodes after it stay queued.
	    AppSession.getInstance().setMedia(Arrays.asList(episodes).subList(episodeIndex, episodes.length));
	    // Also, remove the current episode from the list
	    if (AppSession.getInstance().getMedia().size() > 0) {
		    AppSession.getInstance().getMedia().remove(0);
	    }
        Logger.debug("onEpisodePlayPressed: " + episode.title);
        // The series title is the main title, and the episode title is formatted together with its
        // episode number.
        requestPlayback(episode.getMovieAsset(), media.title,
                ApiCallbacks.formatEpisodeTitle(getActivity(), episode.episodeNumber, episode.title), getSeasonLabel());
    }
    
    /**
     * Runs from SeriesLoadListener when a season request succeeds. It replaces the base media,
     * redraws the header, unlocks the controls and refills the list.
     */
    void onSeriesLoaded(SeriesCollectionMedia seriesMedia) {
    	setMedia(seriesMedia);
        series = (SeriesCollectionMedia) media;
        // Update the current visuals
        updateHeader();
        setControlsEnabled(true);
        showEpisodes();
    }

    /**
     * Both targets can be null because the dropdown exists only for two or more seasons, so each
     * one is checked before use.
     */
    private void setControlsEnabled(boolean active) {
	    if (seasonMenu != null) {
		    seasonMenu.setSpinnerEnabled(active);
	    }
	    if (episodesList != null) {
		    episodesList.setEnabled(active);
	    }
    }

    /**
     * Requires series and its embedded medias to be set. It is called by RefreshEpisodesRunnable
     * and by onSeriesLoaded.
     */
    void showEpisodes() {
	    episodes = series.embedded.medias;
        episodesList.setVisibility(View.VISIBLE);
	    episodesAdapter.notifyDataSetChanged();
        episodesProgress.setVisibility(View.GONE);
	    // Collapses and unchecks every row, so a freshly shown season starts with nothing
	    // expanded.
	    for (int i = 0; i < episodesAdapter.getGroupCount(); i++) {
		    episodesList.collapseGroup(i);
		    episodesList.setItemChecked(i, false);
	    }
    }

    /**
     * Locks the dropdown and list until onSeriesLoaded or onSeriesLoadFailed unlocks them again.
     */
    private void loadSeason(String numberStr) {
	    setControlsEnabled(false);
        // Cancels any pending season request under the same tag, so a fast second pick leaves only
        // one request in flight.
        AppSession.getInstance().cancelRequests(SeriesCollectionMediaRequest.class.getSimpleName());
	    SeriesCollectionMediaRequest request = new SeriesCollectionMediaRequest(series.getSeasonLink(numberStr),
                // Add a callback for handling the results or errors.
                new SeriesLoadListener(this),
                new SeriesErrorListener(this));
        // Add a tag so that the request can be cancelled if needed.
        request.setTag(SeriesCollectionMediaRequest.class.getSimpleName());
        AppSession.getInstance().requestQueue.add(request);
    }

    /**
     * Reachable only while the trailer button is visible, which updateHeader allows only when
     * getTrailerAsset() is non-null.
     */
    private void onTrailerClicked() {
        Logger.debug("Trailer button pressed");

        MediaAsset trailerAsset = series.getTrailerAsset();
        requestPlayback(trailerAsset, trailerAsset.title, null, null);
    }

    /**
     * Runs from SeriesErrorListener. It unlocks the controls, and the base fragment's callback is
     * told only when one is set.
     */
    void onSeriesLoadFailed() {
	    setControlsEnabled(true);
        if (callback != null) {
            callback.onLoadError();
        }
    }

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onError() {
		Logger.warn("image[" + series.getPosterUrl() + "] loading failed.");
	}

	@Override
	public void onSuccess(Drawable drawable) {
		// The mirror is drawn only after the poster has loaded and the mirror view exists.
		if (drawable != null && posterMirror != null) {
			applyReflection(drawable, posterMirror);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String imageUrl = null;
		if (series != null) {
			imageUrl = series.getPosterUrl();
		}

		if (! TextUtils.isEmpty(imageUrl)) {
			ImageLoader.load(imageUrl, posterImage, posterProgress, this);
		}
		// Waits the platform's medium animation time plus 100 ms before filling the list. If
		// series is still null then, the runnable does nothing and onSeriesLoaded fills the list
		// later.
		new Handler().postDelayed(new RefreshEpisodesRunnable(this),
				getResources().getInteger(android.R.integer.config_mediumAnimTime) + 100);
	}

	@Override
	public void onResume() {
		super.onResume();
	    // Listeners are attached only while the fragment is resumed and removed in onPause, so
	    // paused screens get no touches or season picks.
	    trailerButton.setOnTouchListener(this);
	    if (seasonMenu != null) {
		    seasonMenu.setListener(this);
	    }
	    episodesList.setOnGroupExpandListener(this);
	    episodesList.setOnGroupCollapseListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
	    trailerButton.setOnTouchListener(null);
	    if (seasonMenu != null) {
		    seasonMenu.setListener(null);
	    }
	    episodesList.setOnGroupExpandListener(null);
	    episodesList.setOnGroupCollapseListener(null);
    }

	@Override
	public void onDropdownItemSelected(String content, int index) {
		// Picking the season already shown triggers no reload.
		if (!content.equals(selectedSeason)) {
			Logger.debug("Selected season: " + content);
			selectedSeason = content;
			loadSeason(selectedSeason);
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Keeps the checked state in step with expansion when a row is closed.
		episodesList.setItemChecked(groupPosition, false);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every other group, so at most one episode's synopsis is open and only that row
		// is checked.
		for (int i = 0, count = episodesAdapter.getGroupCount(); i < count; i++) {
			if (i == groupPosition) continue;
			episodesList.collapseGroup(i);
		}
		episodesList.setItemChecked(groupPosition, true);
	}

	@Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consume = true;

        if (view.getId() == R.id.rw_details_trailer_button) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    // getLeft and getTop place the rectangle in the parent's coordinates, matching
                    // the converted release point below.
                    trailerTouchRect = new Rect(view.getLeft(), view.getTop(),
                            view.getRight(), view.getBottom());
                    break;
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1.0f);
                    // The event position is relative to the view, so it is offset into parent
                    // coordinates. For a button at 100..300 by 40..90, releasing at x=50, y=20
                    // gives (150, 60), which is inside and plays the trailer. Releasing at x=-10
                    // gives 90, which is outside and does nothing. A missing rectangle counts as
                    // inside.
                    if (trailerTouchRect == null || trailerTouchRect.contains(view.getLeft() + (int) event.getX(),
                            view.getTop() + (int) event.getY())) {
                        onTrailerClicked();
                    }
                    break;
                default:
                    consume = super.onTouch(view, event);
                    break;
            }
        } else {
            consume = super.onTouch(view, event);
        }

        return consume;
    }

	/**
	 * Each episode is one group with exactly one child, its synopsis. Both groups and children are
	 * read from the fragment's episodes array.
	 */
	private class EpisodesAdapter extends BaseExpandableListAdapter {

		/**
		 * Initialized when the adapter is created in onCreateView, so it needs the activity to be
		 * attached then.
		 */
		private String minutesLabel = ThemeHelper.getThemeString(getActivity(),
				UiResource.STR_DETAILS_MIN);

		public Media getEpisode(int index) {
			return episodes == null ? null : episodes[index];
		}

		/**
		 * childPosition is ignored because each group has a single child.
		 */
		public Media getEpisodeAt(int groupPosition, int childPosition) {
			return episodes == null ? null : episodes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getEpisodeAt(groupPosition, childPosition);
		}
	
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are positions, which matches hasStableIds returning true only while the array
			// stays the same.
			return groupPosition;
		}
	
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
		                         View convertView, ViewGroup parent) {
			// The holder is built once per inflated view. Recycled views reuse their holder from
			// the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.rw_item_episode_child, parent, false);
				EpisodeChildHolder holder = new EpisodeChildHolder();
				holder.synopsisView = (TextView) convertView.findViewById(
						R.id.rw_episode_item_synopsis);
				FontUtils.applyFont(holder.synopsisView, UrlConfig.regularFontFile);
				convertView.setTag(holder);
			}
			EpisodeChildHolder holder = (EpisodeChildHolder) convertView.getTag();
			Media media = getEpisodeAt(groupPosition, childPosition);
			if (holder != null && media != null) {
				if (TextUtils.isEmpty(media.synopsis)) {
					holder.synopsisView.setVisibility(View.GONE);
				} else {
					holder.synopsisView.setVisibility(View.VISIBLE);
					holder.synopsisView.setText(Html.fromHtml(media.synopsis));
					// The color is set on every bind because it is not applied when the view is
					// inflated.
					holder.synopsisView.setTextColor(secondaryTextColor);
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return episodes == null ? 0 : 1;
		}
	
		@Override
		public Object getGroup(int groupPosition) {
			return getEpisode(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return episodes == null ? 0 : episodes.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
		                         ViewGroup parent) {
			// Fonts and colors are applied only at inflation, since recycled rows keep them.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.rw_item_episode_group, parent, false);
				EpisodeGroupHolder holder = new EpisodeGroupHolder();
				holder.playButton = (ImageView) convertView.findViewById(
						R.id.rw_episode_item_play_button);
				holder.numberView = (TextView) convertView.findViewById(
						R.id.rw_episode_item_number);
				FontUtils.applyFont(holder.numberView, UrlConfig.regularFontFile);
				holder.numberView.setTextColor(primaryTextColor);
				holder.episodeTitleView = (TextView) convertView.findViewById(
						R.id.rw_episode_item_title);
				FontUtils.applyFont(holder.episodeTitleView, UrlConfig.regularFontFile);
				holder.episodeTitleView.setTextColor(primaryTextColor);
				holder.durationView = (TextView) convertView.findViewById(
						R.id.rw_episode_item_duration);
				FontUtils.applyFont(holder.durationView, UrlConfig.regularFontFile);
				holder.durationView.setTextColor(primaryTextColor);
				holder.separator = convertView.findViewById(R.id.rw_episode_item_separator);
				convertView.setTag(holder);
			}
			EpisodeGroupHolder holder = (EpisodeGroupHolder) convertView.getTag();
			Media media = getEpisode(groupPosition);
			if (holder != null && media != null) {
				// A number of 0 or less hides the number view, and its text is cleared.
				if (media.episodeNumber > 0) {
					holder.numberView.setText(String.valueOf(media.episodeNumber));
					holder.numberView.setVisibility(View.VISIBLE);
				} else {
					holder.numberView.setText("");
					holder.numberView.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(media.title)) {
					holder.episodeTitleView.setVisibility(View.GONE);
				} else {
					holder.episodeTitleView.setVisibility(View.VISIBLE);
					holder.episodeTitleView.setText(Html.fromHtml(media.title));
				}

				if (media.runtimeSeconds <= 0) {
					holder.durationView.setVisibility(View.GONE);
				} else {
					holder.durationView.setVisibility(View.VISIBLE);
					// Runtime is stored in seconds and scaled to milliseconds for TimeFormat. The
					// minutes fill the theme's minutes format.
					long totalTimeMin = TimeFormat.millisToMinutes(media.runtimeSeconds * 1000);
					holder.durationView.setText(String.format(minutesLabel, totalTimeMin));
				}

				// One touch listener is kept per play button in its tag. On reuse it is pointed at
				// the episode now bound, so a recycled row plays the right episode.
				EpisodeTouchListener touchListener = (EpisodeTouchListener) holder.playButton.getTag();
				if (touchListener == null) {
					touchListener = new EpisodeTouchListener(media);
					holder.playButton.setTag(touchListener);
					holder.playButton.setOnTouchListener(touchListener);
				} else {
					touchListener.setMedia(media);
				}

				// The separator is hidden only above the first row.
				holder.separator.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected; only the group play button starts playback.
			return false;
		}

		private class EpisodeChildHolder {
			public TextView synopsisView;
		}

		private class EpisodeGroupHolder {
			public ImageView playButton;
			public TextView numberView;
			public TextView episodeTitleView;
			public TextView durationView;
			public View separator;
		}

		/**
		 * Same release-inside check as the trailer button, but it plays the episode bound to the
		 * row.
		 */
		private class EpisodeTouchListener implements View.OnTouchListener {

			private Media media;
			private Rect touchRect;

			private EpisodeTouchListener(Media media) {
				this.media = media;
			}

			public void setMedia(Media media) {
				this.media = media;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consume = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.5f);
						touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						break;
					// A cancelled gesture only restores the alpha and never plays.
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1.0f);
						break;
					case MotionEvent.ACTION_UP:
						v.setAlpha(1.0f);
						if (touchRect.contains(v.getLeft() + (int) event.getX(),
								v.getTop() + (int) event.getY())) {
							playEpisode(media);
						}
						break;
					default:
						// Moves and other actions are not consumed, so the list still receives
						// them.
						consume = false;
						break;
				}
				return consume;
			}
		}
	}
}
