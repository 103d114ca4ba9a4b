/*
 * Shows an audio item's details (title, artists, year and runtime, genres, synopsis, poster with a
 * reflection) above a list of its tracks, and keeps the list's play icons and checked row in step
 * with the shared playback state in AppSession. onCreateView fills the views and builds the
 * TrackAdapter, onViewCreated starts the poster load and creates the receiver, and onResume
 * attaches the click listeners and registers the receiver for three local broadcasts, which
 * onPause undoes. Taps on a row's play button or on the main play button go through playTrack,
 * which either hands the media and track index to the inherited callback or asks
 * AudioPlayerService to pause or resume. Broadcasts then redraw the rows or re-check the playing
 * row.
 */
package com.zenritec.rave.ife.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import timber.log.Timber;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.ProgressImageTarget.ImageLoadCallback;
import com.zenritec.wamos.ife.R;

/**
 * The fragment is its own click, item-click and image-load listener, so the same instance is
 * attached in onResume and passed to ImageLoader; primaryTextColor, secondaryTextColor, callback
 * and media are inherited from MediaDetailsFragment.
 */
public class AudioDetailsFragment extends MediaDetailsFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ImageLoadCallback {
	private ImageView mPosterImage;
	private ImageView mirrorImage;
	private ListView mListView;
	/**
	 * Set only in onCreateView when the media is non-null; while null the adapter reports zero
	 * rows and the main play button does nothing.
	 */
	private MediaAsset[] mTracks;
	private FrameLayout mButtonPlay;
	private ProgressBar mImageProgress;
	private PlaybackReceiver mReceiver;
	private TrackAdapter mTrackAdapter;
	/**
	 * Package-private so that SynopsisLayoutListener can read the synopsis view and the read-more
	 * button; mReadMore is null when the layout has no such button.
	 */
	TextView mSynopsis;
	ImageView mReadMore;

	private Media mMedia;
	/**
	 * Flipped by the read-more button and also read by SynopsisLayoutListener, which keeps the
	 * button visible once the text is expanded.
	 */
	boolean mIsSynopsisExpanded = false;

	private class PlaybackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.zenritec.wamos.ife.services.action.PLAY_FINISHED":
				onPlayFinished();
				break;
			case "com.zenritec.wamos.ife.services.action.PLAYER_TRACK_CHANGED":
				checkPlayingTrack();
				break;
			case "com.zenritec.wamos.ife.services.action.PLAYER_STATE_CHANGED":
				onPlaybackStateChanged();
				break;
			}
		}
	}

	/**
	 * Reads mTracks on every call, so the rows change only after notifyDataSetChanged.
	 */
	private class TrackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mTracks == null ? 0 : mTracks.length);
		}

		@Override
		public Object getItem(int position) {
			return (mTracks == null ? null : mTracks[position]);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are looked up, colored and given fonts once per inflated row; recycled rows
			// skip this block and only rebind data below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rw_item_audio_track, parent, false);

				TrackViewHolder holder = new TrackViewHolder();

				/* Apply color */
				ColorStateList colorState = ThemeHelper.createColorStateList(getActivity(), primaryTextColor, UiResource.COLOR_ACTIVE_ELEMENT);

				holder.playButton = (ImageView) convertView.findViewById(R.id.rw_track_item_play_button);

				holder.number = (TextView) convertView.findViewById(R.id.rw_track_item_number);
				holder.number.setTextColor(colorState);
				FontUtils.applyFont(holder.number, UrlConfig.regularFontFile);

				holder.title = (TextView) convertView.findViewById(R.id.rw_track_item_title);
				holder.title.setTextColor(colorState);
				FontUtils.applyFont(holder.title, UrlConfig.regularFontFile);

				holder.artist = (TextView) convertView.findViewById(R.id.rw_track_item_artist);
				FontUtils.applyFont(holder.artist, UrlConfig.regularFontFile);
				// The row layout may lack an artist view, so this check and the one in the binding
				// code guard it.
				if (holder.artist != null) {
					holder.artist.setTextColor(secondaryTextColor);
				}

				holder.duration = (TextView) convertView.findViewById(R.id.rw_track_item_duration);
				holder.duration.setTextColor(colorState);
				FontUtils.applyFont(holder.duration, UrlConfig.regularFontFile);

				holder.separator = convertView.findViewById(R.id.rw_track_item_separator);

				convertView.setTag(holder);
			}

			TrackViewHolder holder = (TrackViewHolder) convertView.getTag();
			// getItem yields null while mTracks is null, and such a row is returned unbound.
			MediaAsset track = (MediaAsset) this.getItem(position);
			if (holder != null && track != null) {
				// Set text
				holder.number.setText(String.valueOf(position + 1));
				if (TextUtils.isEmpty(track.title)) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(Html.fromHtml(track.title));
				}

				if (holder.artist != null) {
					// Falls back to the album-level artists when the track has none of its own.
					String artists = (TextUtils.isEmpty(track.artists) ? mMedia.artists : track.artists);
					if (TextUtils.isEmpty(artists)) {
						holder.artist.setVisibility(View.GONE);
					} else {
						holder.artist.setVisibility(View.VISIBLE);
						holder.artist.setText(Html.fromHtml(artists));
					}
				}

				// A runtime of zero or less hides the duration instead of showing a zero time.
				if (track.runtimeSeconds <= 0) {
					holder.duration.setVisibility(View.GONE);
				} else {
					holder.duration.setVisibility(View.VISIBLE);
					// Seconds are converted to milliseconds before formatting.
					String runtime = com.toolkit.android.util.time.TimeFormat.format(track.runtimeSeconds * 1000L);

					/* Remove leading zero's */
					runtime = "0".equals(runtime.substring(0, 1)) ? runtime.substring(1) : runtime;

					holder.duration.setText(runtime);
				}

				/* Display the icon drawable */
				AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();
				// A row is active only when the shared state names this same media and its
				// currentTrack equals the row index, so currentTrack is read as an index into the
				// sorted track array.
				if (state.media != null && state.media.mediaId == mMedia.mediaId && state.currentTrack == position) {
					/* Set the active drawable and the selected state */
					holder.playButton.setImageDrawable(ThemeHelper.createStateListDrawable(getActivity(),
						UiResource.DETAILS_LIST_ITEM_PLAY_ACTIVE_BUTTON, UiResource.DETAILS_LIST_ITEM_PAUSE_BUTTON));
					// Selected follows isPlaying, and the state-list drawable uses that state to
					// pick between its two images.
					holder.playButton.setSelected(state.isPlaying());
				} else {
					holder.playButton.setImageDrawable(ThemeHelper.createStateListDrawable(getActivity(), UiResource.DETAILS_LIST_ITEM_PLAY_BUTTON,
						UiResource.DETAILS_LIST_ITEM_PAUSE_BUTTON));
					holder.playButton.setSelected(false);
				}

				// The touch listener lives in the button's tag, so a recycled row reuses it and
				// only updates its position; a touch then plays the row currently bound, not the
				// one first bound.
				TrackTouchListener listener = (TrackTouchListener) holder.playButton.getTag();
				if (listener == null) {
					listener = new TrackTouchListener(position);
					holder.playButton.setTag(listener);
					holder.playButton.setOnTouchListener(listener);
				} else {
					listener.setPosition(position);
				}

				/* Display separator */
				holder.separator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			}
			return convertView;
		}

		private class TrackViewHolder {
			public ImageView playButton;
			public TextView title;
			public TextView number;
			public TextView artist;
			public TextView duration;
			public View separator;
		}

		/**
		 * Plays on release rather than on click, dimming the button while pressed.
		 */
		private class TrackTouchListener implements View.OnTouchListener {
			private int position;
			private Rect touchBounds;

			private TrackTouchListener(int position) {
				this.position = position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			/* Plays the track when the touch is released inside the button bounds */
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				boolean touched = true;

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					view.setAlpha(0.5f);
					// Bounds are taken in parent coordinates at press time.
					touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
					break;

				case MotionEvent.ACTION_UP:
					view.setAlpha(1.0f);
					// Event coordinates are relative to the button, so adding its left and top
					// converts them to parent coordinates; for a button at (10, 20) sized 40 by
					// 40, the bounds are (10, 20, 50, 60), and a release at x 5, y 5 maps to (15,
					// 25), which is inside and plays the track.
					if (touchBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
						playTrack(position, false);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					view.setAlpha(1.f);
					break;

				default:
					// Returning true for ACTION_DOWN is what makes the button receive the later
					// UP; moves and other actions report false.
					touched = false;
				}

				return touched;
			}
		}
	}

	/**
	 * Unchecks every row so that a following setItemChecked leaves just the playing row checked.
	 */
	private void clearTrackSelection() {
		if (mListView != null && mTrackAdapter != null) {
			for (int i = 0; i < mTrackAdapter.getCount(); i++) {
				mListView.setItemChecked(i, false);
			}
		}
	}

	/**
	 * Starts the given track, or toggles pause/resume when it is already the current track.
	 */
	private void playTrack(int trackPos, boolean isPlayButtonPressed) {
		// Indexes mTracks before any check, so trackPos must be a valid index.
		Timber.i("Start audio track: Name = " + this.mTracks[trackPos].title + " and Length = " + this.mTracks[trackPos].runtimeSeconds);

		AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();

		// A different media, a different track, or the main play button all go to the callback; a
		// row tap on the current track toggles instead, so with track 2 of this media playing,
		// tapping row 2 pauses and tapping row 3 selects track 3.
		if (state.media == null || state.media.mediaId != mMedia.mediaId || state.currentTrack != trackPos || isPlayButtonPressed) {
			if (this.callback != null) {
				this.callback.onMediaSelected(mMedia, trackPos);
			}
		} else if (state.isPlaying()) {
			AudioPlayerService.requestPause(getActivity().getApplicationContext());
			if (mTrackAdapter != null) {
				// Redraws the rows so the icon's selected state changes at once, without waiting
				// for a state broadcast.
				mTrackAdapter.notifyDataSetChanged();
			}
		} else {
			AudioPlayerService.requestResume(getActivity().getApplicationContext());
			if (mTrackAdapter != null) {
				mTrackAdapter.notifyDataSetChanged();
			}
		}

		// Every path ends by re-checking the row of whatever track the shared state now holds.
		this.checkPlayingTrack();
	}

	/**
	 * Without a read-more button there is nothing to show or hide, so no layout listener is added.
	 */
	private void observeSynopsisLayout() {
		if (this.mReadMore != null) {
			mSynopsis.getViewTreeObserver().addOnGlobalLayoutListener(new SynopsisLayoutListener(this));
		}
	}

	private void onPlaybackStateChanged() {

		AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();

		// Only state changes for this media redraw the list.
		if (state.media != null && mMedia != null && state.media.mediaId == mMedia.mediaId && mTrackAdapter != null) {
			mTrackAdapter.notifyDataSetChanged();
		}
	}

	private void onPlayFinished() {
		this.clearTrackSelection();
	}

	@Override
	public void onLoadStarted() {
		/* No action required */
	}

	@Override
	public void onError() {
		/* No action required */
	}

	@Override
	protected int getMirrorHeight() {
		// Supplies the mirror height for the audio layout in pixels.
		return getResources().getDimensionPixelSize(R.dimen.rw_details_audio_image_mirror_height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Copies the inherited media; when it is null all content stays unset and no adapter is
		// attached.
		mMedia = (Media) super.media;

		View view = inflater.inflate(R.layout.rw_fragment_audio_details, container, false);

		/* Find views */
		/* Image */
		this.mPosterImage = (ImageView) view.findViewById(R.id.rw_details_image);
		this.mReadMore = (ImageView) view.findViewById(R.id.rw_details_read_more_button);
		this.mImageProgress = (ProgressBar) view.findViewById(R.id.rw_details_image_progress);
		this.mirrorImage = (ImageView) view.findViewById(R.id.rw_details_image_mirror);

		/* Play button */
		this.mButtonPlay = (FrameLayout) view.findViewById(R.id.rw_details_image_play);

		/* Track list */
		this.mListView = (ListView) view.findViewById(R.id.rw_details_track_list);
		this.mListView.setSelector(android.R.color.transparent);

		/* Labels */
		this.mSynopsis = (TextView) view.findViewById(R.id.rw_details_synopsis);
		FontUtils.applyFont(this.mSynopsis, UrlConfig.regularFontFile);

		if (this.mReadMore != null) {
			ThemeHelper.applyBackground(this.mReadMore, UiResource.DETAILS_READ_MORE_BUTTON);
		}

		TextView label = (TextView) view.findViewById(R.id.rw_details_title);
		FontUtils.applyFont(label, UrlConfig.regularFontFile);

		TextView duration = (TextView) view.findViewById(R.id.rw_details_production_year_duration);
		FontUtils.applyFont(duration, UrlConfig.lightFontFile);

		TextView genres = (TextView) view.findViewById(R.id.rw_details_genres);
		FontUtils.applyFont(genres, UrlConfig.lightFontFile);

		TextView artists = (TextView) view.findViewById(R.id.rw_details_artist);
		FontUtils.applyFont(artists, UrlConfig.regularFontFile);

		/* Apply colors */
		BrandingView brandingView = AppSession.getInstance().getBrandingView(getBackgroundUrl());
		// Colors are resolved before any row is drawn, because getView reads primaryTextColor and
		// secondaryTextColor when it inflates a row.
		primaryTextColor = ThemeHelper.resolveColor(getActivity(), brandingView.detailPagePrimaryColor, brandingView.localDetailPagePrimaryColor);
		secondaryTextColor = ThemeHelper.resolveColor(getActivity(), brandingView.detailPageSecondaryColor, brandingView.localDetailPageSecondaryColor);

		label.setTextColor(this.primaryTextColor);
		artists.setTextColor(this.primaryTextColor);

		this.mSynopsis.setTextColor(this.secondaryTextColor);
		duration.setTextColor(this.secondaryTextColor);
		genres.setTextColor(this.secondaryTextColor);

		if (this.mMedia != null) {
			/* Set the content.. */
			label.setText(Html.fromHtml(this.mMedia.title));

			// Only a null value hides the artists label; an empty string is still shown.
			if (this.mMedia.artists != null) {
				artists.setText(Html.fromHtml(mMedia.artists));
			} else {
				artists.setVisibility(View.GONE);
			}

			/* Set the year and duration */
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// With year 1999 and 3600 runtime seconds the label reads 1999, a separator, then the
			// formatted runtime; with neither value the builder stays empty and the label is
			// hidden.
			if (this.mMedia.year > 0) {
				builder.append(String.valueOf(this.mMedia.year));
			}

			if (this.mMedia.runtimeSeconds > 0) {
				if (this.mMedia.year > 0) {
					FontUtils.appendSeparator(builder);
				}
				String runtime = com.toolkit.android.util.time.TimeFormat.format(this.mMedia.runtimeSeconds * 1000L);

				/* Remove leading zero's */
				runtime = "0".equals(runtime.substring(0, 1)) ? runtime.substring(1) : runtime;

				builder.append(runtime);
			}

			duration.setText(builder);
			duration.setVisibility((builder.length() == 0 ? View.GONE : View.VISIBLE));

			/* set genre's */
			Timber.i("Setting genre " + Html.fromHtml(this.mMedia.getGenresList()));
			genres.setText(Html.fromHtml(this.mMedia.getGenresList()));

			/* Set the mSynopsis */
			if (this.mSynopsis != null) {
				// An empty synopsis hides both the text and the read-more button; otherwise the
				// layout listener decides whether the button is shown.
				if (TextUtils.isEmpty(this.mMedia.synopsis)) {
					this.mSynopsis.setVisibility(View.GONE);
					if (this.mReadMore != null) {
						this.mReadMore.setVisibility(View.GONE);
					}
				} else {
					this.mSynopsis.setVisibility(View.VISIBLE);
					this.mSynopsis.setText(Html.fromHtml(this.mMedia.synopsis));
					Timber.i("Setting mSynopsis " + Html.fromHtml(this.mMedia.synopsis));
					observeSynopsisLayout();
				}
			}

			/* Set the tracks */
			Timber.i("Setting assets " + (this.mMedia.assets != null && this.mMedia.assets.length > 0 ? this.mMedia.assets[0].runtime : null));
			// Row positions index into this sorted array, and the same positions are passed to the
			// callback and compared with currentTrack.
			this.mTracks = this.mMedia.getSortedTracks();
			this.mTrackAdapter = new TrackAdapter();
			// Single choice lets checkPlayingTrack mark exactly one row as checked.
			this.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			this.mListView.setAdapter(this.mTrackAdapter);
		}

		return view;
	}

	/**
	 * Checks the list item of the track that is currently playing for this media.
	 */
	public void checkPlayingTrack() {
		AudioPlaybackState state = AppSession.getInstance().getAudioPlaybackState();
		this.clearTrackSelection();

		// currentTrack is used directly as the list position of the row to check.
		if (state.media != null && mMedia != null && state.media.mediaId == mMedia.mediaId && mListView != null && mTrackAdapter != null) {
			mListView.setItemChecked(state.currentTrack, true);
		}
	}

	@Override
	public void onSuccess(Drawable result) {
		if (result != null && this.mirrorImage != null) {
			// The reflection is drawn only after the poster has loaded successfully.
			this.applyReflection(result, this.mirrorImage);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The poster loads only for a non-empty URL, so none without media. This fragment receives
		// the load result in onSuccess.
		String url = this.mMedia == null ? null : this.mMedia.getPosterUrl();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.load(url, this.mPosterImage, this.mImageProgress, this);
		}

		// Created here but registered only in onResume, so broadcasts arrive only while the
		// fragment is resumed.
		this.mReceiver = new PlaybackReceiver();
	}

    @Override
	public void onClick(View view) {
		// The parent class handles any views other than the two checked below.
		super.onClick(view);

		if (view.getId() == R.id.rw_details_image_play) {

			/* Play the first track */
			if (this.mTracks != null) {
				// Passing true sends track 0 to the callback even when it is already current, so
				// this button selects rather than toggles pause.
				this.playTrack(0, true);
			}
		} else if (view.getId() == R.id.rw_details_read_more_button) {
			// Switches between 4 and 20 visible lines; the next layout pass lets
			// SynopsisLayoutListener update the button.
			if (mIsSynopsisExpanded) {
				mSynopsis.setMaxLines(4);
				mIsSynopsisExpanded = false;
			} else {
				mSynopsis.setMaxLines(20);
				mIsSynopsisExpanded = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tap only restores the check on the playing row, so tapping a row outside its play
		// button never leaves that row checked or starts it.
		this.checkPlayingTrack();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Listeners are attached only while resumed and are cleared again in onPause.
		this.mButtonPlay.setOnClickListener(this);
		if (this.mReadMore != null) {
			this.mReadMore.setOnClickListener(this);
		}
		this.mListView.setOnItemClickListener(this);

		if (this.mReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zenritec.wamos.ife.services.action.PLAY_FINISHED");
			filter.addAction("com.zenritec.wamos.ife.services.action.PLAYER_TRACK_CHANGED");
			filter.addAction("com.zenritec.wamos.ife.services.action.PLAYER_STATE_CHANGED");
			LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.mReceiver, filter);
		}

		// Broadcasts sent while paused were missed, so the checked row is synced from the shared
		// state on every resume.
		this.checkPlayingTrack();
	}

	@Override
	public void onPause() {
		super.onPause();

		this.mButtonPlay.setOnClickListener(null);
		if (this.mReadMore != null) {
			this.mReadMore.setOnClickListener(null);
		}
		this.mListView.setOnItemClickListener(null);

		if (this.mReceiver != null) {
			// Matches the registration in onResume, so the receiver is never left registered while
			// paused.
			LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.mReceiver);
		}
	}
}
