/*
 * Plays a video through an IMediaPlayer and adds audio and subtitle track menus, a timed subtitle
 * overlay and episode chaining on top of BasePlayerActivity. onSurfaceReady either fetches a
 * playback token through requestPlayback or, once a token exists, creates a player from the saved
 * playback state, attaches the surface and calls prepareDataSource, which registers this activity
 * as the player's Observer and starts prepareAsync. Player events arrive in update() as Message
 * objects and are handed to PlayerEventHandler on the UI thread. buildAudioTracks and
 * buildSubtitleTracks fill the track lists that both adapters draw, and row clicks become player
 * track changes that are also written to the playback state so createPlayer can restore them. The
 * stoppedByPause flag ties onPause, stopPlayer and onResume together so that a player stopped
 * while preparing is rebuilt on resume.
 */
package com.zenritec.rave.ife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvomex.android.playerpack.reference.player.IMediaPlayer;
import com.zalvomex.android.playerpack.reference.player.MediaPlayer;
import com.zalvomex.android.playerpack.reference.player.common.CommonErrors;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.Language;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.VideoLangModel;
import com.zenritec.rave.ife.utils.ApiCallbacks;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.LocaleHelper;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * A basic activity to play back a movie with reference media player.
 */
public class DivXPlayerActivity extends BasePlayerActivity
		implements AbsListView.OnScrollListener, Observer {

	/**
	 * Player related.
	 */
	IMediaPlayer player;
	/**
	 * Created on the first track build and reused afterwards; both adapters read the activity's
	 * track lists directly rather than holding copies.
	 */
	BaseAdapter audioAdapter;
	BaseAdapter subtitleAdapter;
	/**
	 * Heartbeat task; startPlayer posts it to the handler, while pausePlayer and releasePlayer
	 * remove it.
	 */
	Runnable updateRunnable;

	/**
	 * Audio menu rows in display order: tracks whose language code is in systemLanguages come
	 * first, then all others. Each entry's index is the player's track number, not the row
	 * position.
	 */
	private final ArrayList<VideoLangModel> audioTracks = new ArrayList<VideoLangModel>();
	/**
	 * Subtitle menu rows; row 0 is always the "off" entry with index -1, and the list is emptied
	 * when the player offers no real track.
	 */
	private final ArrayList<VideoLangModel> subtitleTracks = new ArrayList<VideoLangModel>();
	/**
	 * guiLanguage codes of the configured available languages, filled in onCreate and used to
	 * split tracks into two groups.
	 */
	private ArrayList<String> systemLanguages;
	/**
	 * guiLanguage of the configured language whose apiLanguage equals the current language;
	 * buildAudioTracks consumes it once and then clears it.
	 */
	private String currentLanguageCode;
	/**
	 * True only between onPause stopping a player that is still preparing and onResume recreating
	 * it; while set, stopPlayer does nothing. surfaceDestroyed clears it.
	 */
	private boolean stoppedByPause = false;
	/**
	 * Last values read from a prepared player, returned while no prepared player exists.
	 */
	private int lastPosition = 0, lastDuration = 0;

	/**
	 * Video auxiliary UI.
	 */
	private ListView languagesList;
	private ListView subtitlesList;
	private View selectionControl;
	private TextView subtitleView;
	SubtitleRenderer subtitleRenderer = new SubtitleRenderer();
	TextView langTitleView;
	TextView subtitleTitleView;
	protected Typeface typeface;

	/**
	 * Shows one subtitle cue at a time: the text is visible only while the position lies in
	 * [startTime, endTime). Callers must pass positions and cue times in the same unit.
	 */
	class SubtitleRenderer {
		private String text;
		private int startTime = 0;
		private int endTime = 0;
		private int position = 0;
		private TextView textView;

		private SubtitleRenderer() {
		}

		/**
		 * Example: startTime 1000 with duration 2000 gives endTime 3000; position 2999 shows the
		 * text and 3000 clears it. Text is parsed as HTML so markup in a cue renders as styling.
		 * Nothing is drawn while no view is attached.
		 */
		private void updateText() {
			if (textView != null) {
				if (position >= startTime && position < endTime) {
					textView.setText(Html.fromHtml(text));
				} else {
					textView.setText("");
				}
			}
		}

		/**
		 * Clears the cue and the position so an old cue cannot reappear after a pause or a view
		 * change.
		 */
		public void reset() {
			startTime = 0;
			endTime = 0;
			position = 0;
			text = "";
			if (textView != null) {
				textView.setText("");
			}
		}

		public void setPosition(int position) {
			this.position = position;
			updateText();
		}

		/**
		 * Passing null detaches the renderer, as onDestroy does; reset runs first so the old view
		 * is cleared before it is replaced.
		 */
		public void attachView(TextView view) {
			reset();
			textView = view;
			updateText();
		}

		/**
		 * The cue appears immediately only if the current position is already inside the new
		 * window; otherwise it appears at the next setPosition that enters it.
		 */
		public void showText(String text, int startTime, int duration) {
			this.text = text;
			this.startTime = startTime;
			this.endTime = this.startTime + duration;
			updateText();
		}
	}

	/**
	 * Row in audioTracks whose language matches currentLanguageCode, or -1 when none does; reset
	 * on every rebuild.
	 */
	int selectedAudioIndex = -1;

	/**
	 * Rebuilds the audio rows from the player and binds them to languagesList; relies on
	 * systemLanguages from onCreate and languagesList from initExtraViews. Does nothing without a
	 * player.
	 */
	final void buildAudioTracks() {
		if (isPlayerReady()) {
			cancelHide();
			if (!audioTracks.isEmpty()) {
				audioTracks.clear();
			}

			// init audio tracks
			selectedAudioIndex = -1;
			List<VideoLangModel> systemTracks = new ArrayList<VideoLangModel>();
			List<VideoLangModel> movieTracks = new ArrayList<VideoLangModel>();
			Logger.debug("Generating audio track list");
			// Each track is titled with its locale's display name, or the raw language code when
			// LocaleHelper finds no locale; the grouping test always uses the raw code.
			for (int i = 0; i < player.getAudioTrackCount(); i++) {
				String language = player.getAudioTrackLanguage(i);
				Locale locale = LocaleHelper.getInstance().findLocale(language);
				String title = locale != null ? LocaleHelper.getDisplayName(locale)
						: language;
				if (systemLanguages.contains(language)) {
					systemTracks.add(new VideoLangModel(title, i));
				} else {
					movieTracks.add(new VideoLangModel(title, i));
				}
			}
			// The groups are sorted separately with different comparators, so every
			// configured-language track precedes every other track whatever their titles.
			Collections.sort(systemTracks,
					VideoLangModel.SPECIAL_TITLE_COMPARATOR);
			Collections.sort(movieTracks, VideoLangModel.TITLE_COMPARATOR);

			audioTracks.addAll(systemTracks);
			audioTracks.addAll(movieTracks);

			// Compares the player's language for each row's track number; the loop does not break,
			// so when several rows match, the last one wins.
			if (currentLanguageCode != null) {
				for (int i = 0; i < audioTracks.size(); i++) {
					if (currentLanguageCode.equals(player
							.getAudioTrackLanguage(audioTracks.get(i).index))) {
						selectedAudioIndex = i;
					}
				}

				// Cleared so later rebuilds do not re-apply the startup language.
				currentLanguageCode = null;
			}

			Logger.debug("audio tracks count: "
					+ audioTracks.size()
					+ " == "
					+ (player.getAudioTrackCount()));
			for (VideoLangModel track : audioTracks) {
				Logger.debug("audio track: " + track.title);
			}

			if (audioAdapter == null) {
				audioAdapter = new AudioTrackAdapter(this);
			}

			languagesList.setAdapter(audioAdapter);
			languagesList.setOnItemClickListener(this);
		}
	}

	/**
	 * Same grouping and sorting as buildAudioTracks, but prepends an "off" row with index -1 and
	 * applies no language preselection.
	 */
	final void buildSubtitleTracks() {
		if (isPlayerReady()) {
			cancelHide();
			if (!subtitleTracks.isEmpty()) {
				subtitleTracks.clear();
			}
			subtitleTracks.add(new VideoLangModel(
					getString(R.string.rw_subtitle_off), -1));

			// init subtitle tracks
			List<VideoLangModel> systemTracks = new ArrayList<VideoLangModel>();
			List<VideoLangModel> movieTracks = new ArrayList<VideoLangModel>();
			Logger.debug("Generating subtitle track list, current = "
					+ AppSession.getInstance().configurationModel.currentLanguage);
			for (int i = 0; i < player.getSubtitleTrackCount(); i++) {
				String language = player.getSubtitleTrackLanguage(i);
				Locale locale = LocaleHelper.getInstance().findLocale(language);
				String title = locale != null ? LocaleHelper.getDisplayName(locale)
						: language;
				if (systemLanguages.contains(language)) {
					systemTracks.add(new VideoLangModel(title, i));
				} else {
					movieTracks.add(new VideoLangModel(title, i));
				}
			}

			Collections.sort(systemTracks,
					VideoLangModel.SPECIAL_TITLE_COMPARATOR);
			Collections.sort(movieTracks, VideoLangModel.TITLE_COMPARATOR);

			subtitleTracks.addAll(systemTracks);
			subtitleTracks.addAll(movieTracks);

			// Fewer than two rows means only the "off" row exists; emptying the list makes the
			// adapter count 0, which onControlClick reads as no subtitle choices.
			if (subtitleTracks.size() < 2) {
				subtitleTracks.clear();
			}

			if (subtitleAdapter == null) {
				subtitleAdapter = new SubtitleTrackAdapter(this);
			}

			Logger.debug("subtitle tracks count: "
					+ subtitleTracks.size()
					+ " == "
					+ (player.getSubtitleTrackCount()));
			for (VideoLangModel track : subtitleTracks) {
				Logger.debug("subtitle track: " + track.title);
			}

			subtitlesList.setAdapter(subtitleAdapter);
			subtitlesList.setOnItemClickListener(this);
		}
	}

	/**
	 * Switches to the subtitle track at a position in subtitleTracks; index -1 turns subtitles
	 * off. Nothing happens if that track is already current or no player exists.
	 */
	void selectSubtitleTrack(int position) {
		Logger.debug("Changing subtitle track to position = " + position);
		// position is a row in subtitleTracks and index is the player track number it maps to, -1
		// for the off row.
		int index = subtitleTracks.get(position).index;
		if (isPlayerReady() && player.getCurrentSubtitleTrack() != index) {
			// Playback is paused around the switch and restarted afterwards only if it was playing
			// beforehand.
			boolean paused = false;
			if (player.isPlaying()) {
				player.pause();
				paused = true;
			}
			// Row 0 is the off row, so turning subtitles off shows no loading indicator.
			if (position > 0) {
				setLoadingVisible(true, false);
			}
			// getSubtitleTrackLanguage is only called with a real track number; the off row
			// reports "off".
			String langName = (index == -1) ? "off"
					: player.getSubtitleTrackLanguage(index);
			PlayerStatusReporter.reportPlayerStatusWithLanguage(
					PlaybackState.SUBTITLE_CHANGE, movieId, getPositionSeconds(),
					langName);
			player.setCurrentSubtitleTrack(index);
			// Stores the player track number, not the list position; createPlayer hands it to the
			// next MediaPlayer, so it must not depend on list order.
			getPlaybackState().selectedSubtitleTrack = index;
			if (paused) {
				player.start();
				hideControlsLater();
			}
		}
	}

	/**
	 * Same flow as selectSubtitleTrack for audio, except that the loading indicator always shows
	 * and there is no off row; the playing check uses isPlaying(), which also requires a prepared
	 * state.
	 */
	void selectAudioTrack(int position) {
		Logger.debug("Changing audio track to position = " + position);
		int index = audioTracks.get(position).index;
		if (isPlayerReady() && player.getCurrentAudioTrack() != index) {
			boolean paused = false;
			if (isPlaying()) {
				player.pause();
				paused = true;
			}
			setLoadingVisible(true, false);
			PlayerStatusReporter.reportPlayerStatusWithLanguage(
					PlaybackState.AUDIO_CHANGE, movieId, getPositionSeconds(),
					player.getAudioTrackLanguage(index));
			player.setCurrentAudioTrack(index);
			getPlaybackState().selectedAudioTrack = index;
			if (paused) {
				player.start();
				hideControlsLater();
			}
		}
	}

	@Override
	protected void setSeekListeners() {
		super.setSeekListeners();
		// These listeners are removed again in onPause; scrolling either track list calls
		// hideControlsLater.
		selectionButton.setOnClickListener(this);

		languagesList.setOnScrollListener(this);
		subtitlesList.setOnScrollListener(this);
	}

	@Override
	protected void createRunnables() {
		super.createRunnables();
		// Built once here and posted from startPlayer each time playback starts.
		updateRunnable = new PlayerHeartbeatTask(this);
	}

	@Override
	protected void hideSelectionControl() {
		selectionButton.setSelected(false);
		selectionControl.setVisibility(View.GONE);
	}

	@Override
	protected void hideVolumeControl() {
		super.hideVolumeControl();
		volumeControl.setVisibility(View.GONE);
	}

	/**
	 * Control helpers.
	 */
	@Override
	protected void savePosition() {
		// Copies the player's current track numbers into the playback state, along with the
		// matching menu rows. Example: audio rows with track indexes [2, 0, 1] and current track 1
		// give selectedAudioTrackIndex 2. The audio row defaults to 0 when nothing matches; the
		// subtitle row is left unchanged when the subtitle list is empty.
		super.savePosition();
		if (isPlayerReady() && getPlaybackState().isPrepared()) {
			Logger.debug("updating state with current audio track["
					+ player.getCurrentAudioTrack()
					+ "] and current subtitle track["
					+ player.getCurrentSubtitleTrack() + "]");
			getPlaybackState().selectedAudioTrack = player
					.getCurrentAudioTrack();
			getPlaybackState().selectedAudioTrackIndex = 0;
			if (audioTracks.size() > 0) {
				for (int i = 0; i < audioTracks.size(); i++) {
					if (audioTracks.get(i).index == getPlaybackState().selectedAudioTrack) {
						getPlaybackState().selectedAudioTrackIndex = i;
						break;
					}
				}
			}

			getPlaybackState().selectedSubtitleTrack = player
					.getCurrentSubtitleTrack();
			if (subtitleTracks.size() > 0) {
				getPlaybackState().selectedSubtitleTrackIndex = 0;
				for (int i = 0; i < subtitleTracks.size(); i++) {
					if (subtitleTracks.get(i).index == getPlaybackState().selectedSubtitleTrack) {
						getPlaybackState().selectedSubtitleTrackIndex = i;
						break;
					}
				}
			}
		}
	}

	/**
	 * The new player starts at the saved position with the saved audio and subtitle track numbers.
	 */
	protected IMediaPlayer createPlayer() {
		return new MediaPlayer(getPlaybackState().position,
				getPlaybackState().selectedAudioTrack,
				getPlaybackState().selectedSubtitleTrack);
	}

	/**
	 * Divides the position by 1000 and truncates, so 12999 gives 12.
	 */
	public int getPositionSeconds() {

		return getCurrentPosition() / 1000;
	}

	@Override
	protected void onSeekRequested(int position) {

		Logger.debug("player seek to: " + position);
		// Seek requests are dropped while there is no player or it is still preparing.
		if (isPlayerReady() && getPlaybackState().isPrepared()) {
			player.seekTo(position);
		}
	}

	/**
	 * Custom UI override.
	 */
	@Override
	protected boolean onControlClick(View view) {
		// Clicks are handled only when there is no player or the player is prepared; during
		// preparation both buttons fall through and false is returned.
		boolean result = false;
		if (!isPlayerReady() || getPlaybackState().isPrepared()) {
			if (view.getId() == R.id.rw_selection) {
				showControls();
				// The selection panel toggles only when at least one menu has rows; otherwise the
				// click is consumed with no visible change.
				if ((audioAdapter != null && audioAdapter.getCount() > 0)
						|| (subtitleAdapter != null && subtitleAdapter
								.getCount() > 0)) {
					// The selection and volume panels exclude each other: opening one closes the
					// other and deselects its button.
					selectionButton.setSelected(!selectionButton.isSelected());
					if (selectionButton.isSelected()) {
						volumeControl.setVisibility(View.GONE);
						volumeButton.setSelected(false);
					}
					selectionControl
							.setVisibility(selectionButton.isSelected() ? View.VISIBLE
									: View.GONE);
					if (isPlayerReady()) {
						hideControlsLater();
					}
				}
				result = true;
			} else if (view.getId() == R.id.rw_volume) {
				showControls();
				volumeButton.setSelected(!volumeButton.isSelected());
				if (volumeButton.isSelected()) {
					selectionControl.setVisibility(View.GONE);
					selectionButton.setSelected(false);
				}
				volumeControl
						.setVisibility(volumeButton.isSelected() ? View.VISIBLE
								: View.GONE);
				if (isPlayerReady()) {
					hideControlsLater();
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void stopPlayer(boolean stopActivity) {
		// While stoppedByPause is set, the player was already stopped in onPause, so this call is
		// skipped and onResume can rebuild it.
		Logger.debug("stopPlayer(" + stopActivity + ")");
		if (stoppedByPause) {
			return;
		}
		super.stopPlayer(stopActivity);
	}

	/**
	 * Activity override.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the configuration or its language list is missing or empty, systemLanguages stays
		// empty and every track lands in the second, title-sorted group.
		systemLanguages = new ArrayList<String>();
		if (AppSession.getInstance().configurationModel != null
				&& AppSession.getInstance().configurationModel.availableLanguages != null
				&& AppSession.getInstance().configurationModel.availableLanguages.length > 0) {
			for (int i = 0; i < AppSession.getInstance().configurationModel.availableLanguages.length; i++) {
				Language language = AppSession.getInstance().configurationModel.availableLanguages[i];
				Logger.debug("Adding to system languages: "
						+ language.apiLanguage
						+ " with code "
						+ language.guiLanguage);
				systemLanguages.add(language.guiLanguage);
				if (language.apiLanguage
						.equals(AppSession.getInstance().configurationModel.currentLanguage)) {
					currentLanguageCode = language.guiLanguage;
				}
			}
		}
	}

	 /**
	  * Each call takes one entry off the session's media queue: an empty queue returns RESULT_OK,
	  * stops the player and finishes; otherwise the first episode's movie asset becomes current
	  * and a playback request starts, with PlayerRetryCallback for the failure path.
	  */
	 final void setupNextEpisodeIfAny() {
		if (AppSession.getInstance().getMedia().isEmpty()) {
			setResult(RESULT_OK, new Intent());
			Logger.debug("Stop player called from setupNextEpisodeIfAny");
			stopPlayer(true);
			finish();
		} else {
			final Media episode = AppSession.getInstance().getMedia().remove(0);
			final MediaAsset videoAsset = episode.getMovieAsset();

			AppSession.getInstance().setCurrentAsset(videoAsset);
			ApiCallbacks.requestPlayback(videoAsset, new PlaybackTokenCallback(this, episode, videoAsset),
					new PlayerRetryCallback(this));
		}
	}

	/**
	 * Requests playback for the current asset; onSurfaceReady calls this whenever no movieToken
	 * exists yet.
	 */
	private void requestPlayback() {
		ApiCallbacks.requestPlayback(AppSession.getInstance().getCurrentAsset(), new PlayerStartCallback(this),
				new PlayerExitCallback(this));
	}

	/**
	 * Points the activity at a new episode and clears playbackState and the cached position and
	 * duration so nothing carries over; onSurfaceReady then builds a player only if none exists
	 * and a token is set.
	 */
	void configureMedia(Media media, MediaAsset asset) {
		isProtected = asset.encrypted;
		movieId = String.valueOf(asset.assetId);
		String title = ApiCallbacks.formatEpisodeTitle(getApplicationContext(),
				media.episodeNumber, media.title);
		setTitleText(this.title, title, season);
		playbackState = null;
		lastPosition = 0;
		lastDuration = 0;
		onSurfaceReady();
	}

	/**
	 * Scales the subtitle text and margins to the video surface size.
	 */
	private void layoutSubtitleView() {
		// Example: a 1920x1080 surface gives areaHeight 216, a 72px text size, 96px side margins
		// and a 54px bottom margin. The sizes are read at call time, so a surface not yet laid out
		// yields zeros. The cast requires LinearLayout parameters on the subtitle view.
		int width = videoSurface.getWidth();
		int height = videoSurface.getHeight();
		int areaHeight = (int) (height * 0.2);
		int sideMargin = (int) (width * 0.05);
		int bottomMargin = (int) (height * 0.05);
		if (subtitleView != null) {
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, areaHeight / 3);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subtitleView
					.getLayoutParams();
			layoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin);
			subtitleView.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching resets the renderer and drops its view reference before the activity is torn
		// down.
		if (subtitleRenderer != null) {
			subtitleRenderer.attachView(null);
		}

		super.onDestroy();
	}

	/**
	 * AdapterView.OnItemClickListener override.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The two track lists are told apart by view id; any other list goes to the base class.
		if (parent.getId() == R.id.rw_languages_list) {
			selectAudioTrack(position);
		} else if (parent.getId() == R.id.rw_subtitles_list) {
			selectSubtitleTrack(position);
		} else {
			super.onItemClick(parent, v, position, id);
		}
	}

	/**
	 * Activity override.
	 */
	@Override
	protected void onPause() {
		Logger.debug("onPause");
		super.onPause();

		// A player still preparing is stopped here and recreated in onResume. The flag is set
		// after stopPlayer, so that call is not skipped by its own guard.
		if (isPlayerReady() && !getPlaybackState().isPrepared()) {
			Logger.debug("onPause player will be stopped and restarted on resume.");
			stopPlayer(false);
			stoppedByPause = true;
		}

		// Listeners are removed so no callbacks arrive while paused; the renderer reset clears any
		// cue on screen.
		selectionButton.setOnClickListener(null);
		languagesList.setOnScrollListener(null);
		subtitlesList.setOnScrollListener(null);
		subtitleView.setOnTouchListener(null);
		subtitleRenderer.reset();
	}

	@Override
	protected void onResume() {

		super.onResume();

		Logger.debug("onResume");
		// Re-adds the touch listener that onPause removed.
		subtitleView.setOnTouchListener(this);
		// onSurfaceReady builds a player only while player is null, so this takes effect only if
		// the earlier stop released it.
		if (stoppedByPause) {
			Logger.debug("onResume with player re-initialization");
			stoppedByPause = false;
			onSurfaceReady();
		}
	}

	/**
	 * OnScrollListener override.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Any scroll state change in a track list calls hideControlsLater, as other control
		// interactions do.
		hideControlsLater();
	}

	/**
	 * OnScrollListener override.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called repeatedly during a scroll, each time calling hideControlsLater.
		hideControlsLater();
	}

	/**
	 * BasePlayerActivity override.
	 */
	@Override
	protected void initExtraViews() {
		// Looks up and styles the selection panel views; setSeekListeners and both track builders
		// dereference these fields, so this must run before them.
		selectionButton = findViewById(R.id.rw_selection);
		selectionButton.setVisibility(View.VISIBLE);

		selectionControl = findViewById(R.id.rw_selection_control);
		languagesList = findViewById(R.id.rw_languages_list);
		subtitlesList = findViewById(R.id.rw_subtitles_list);
		subtitleView = findViewById(R.id.rw_subtitle_view);
		FontUtils.applyFont(subtitleView, UrlConfig.regularFontFile);
		// Read after applyFont, so it holds the applied font when one was set.
		if (subtitleView != null) {
			typeface = subtitleView.getTypeface();
		}
		langTitleView = findViewById(R.id.rw_player_controls_lang_title);
		subtitleTitleView = findViewById(R.id.rw_player_controls_subtitle_title);

		FontUtils.applyFont(langTitleView, UrlConfig.regularFontFile);
		FontUtils.applyFont(subtitleTitleView, UrlConfig.regularFontFile);

		langTitleView.setBackgroundColor(getResources().getColor(
				R.color.rw_video_lang_title_background));
		subtitleTitleView.setBackgroundColor(getResources().getColor(
				R.color.rw_video_lang_title_background));
		langTitleView.setTextColor(getResources().getColor(
				R.color.rw_video_text_color));
		subtitleTitleView.setTextColor(getResources().getColor(
				R.color.rw_video_text_color));
		int backgroundColor = getResources().getColor(
				R.color.rw_video_lang_background);
		languagesList.setBackgroundColor(backgroundColor);
		subtitlesList.setBackgroundColor(backgroundColor);
		ImageView cornerView = findViewById(R.id.rw_video_lang_corner);
		ThemeHelper.tintImage(cornerView, backgroundColor);
		cornerView = findViewById(R.id.rw_video_volume_corner);
		ThemeHelper.tintImage(cornerView, getResources().getColor(
				R.color.rw_player_volume_controls_background));

		// From here on, the renderer draws into the subtitle view.
		subtitleRenderer.attachView(subtitleView);
	}

	/**
	 * BasePlayerActivity override.
	 */
	@Override
	protected boolean prepareDataSource() {
		// A null or empty token returns false without touching the player; onSurfaceReady then
		// shows an error.
		boolean result = !TextUtils.isEmpty(movieToken);
		if (result) {
			// The suffix is appended to whatever movieServer currently holds, and the result
			// serves as both endpoints.
			movieServer = movieServer + "/dcf";
			player.setEndpointConfig(movieServer, movieServer);
			player.setDataSource(movieTicket, "application/vod", movieToken
					+ "16_38_0000", "en", "US");
			((MediaPlayer) player).addObserver(this);
			// While paused, the data source is set but prepareAsync is not called. An exception
			// from prepareAsync is only logged, leaving the state at PREPARING.
			if (!paused) {
				getPlaybackState().currentState = PlaybackState.PREPARING;
				try {
					Logger.debug("Starting player preparing: mMediaPlayer.prepareAsync()");
					player.prepareAsync();
				} catch (Exception e) {
					Logger.info("Some troubles in Async preparation!");
				}
			}
		}
		return result;
	}

	/**
	 * BasePlayerActivity override.
	 */
	@Override
	protected void onSurfaceReady() {
		// Does nothing if a player exists. Without a token, playback is requested first; with one,
		// the player is created and preparation starts. If createPlayer throws, the mapped error
		// message is shown and player stays null.
		if (player == null) {
			if (movieToken == null) {
				requestPlayback();
			} else {
				try {
					Logger.debug("Creating new media player");
					player = createPlayer();
					Logger.debug("DPS Media Player version "
							+ player.getVersion());
				} catch (Exception e) {
					String errMessage = CommonErrors.getExceptionStringForId(
							getResources(), e.getMessage());
					showError(errMessage);
					Logger.debug(e, errMessage);
					return;
				}
				Logger.debug("Adding listener to player");
				Logger.debug("Setting player surface");
				// The surface is attached and the subtitles laid out before preparation starts.
				player.setSurface(surfaceHolder.getSurface());

				layoutSubtitleView();

				getPlaybackState().currentState = PlaybackState.PREPARING;
				videoSurface.setKeepScreenOn(true);
				setProgressVisible(true);
				showLoadingProgress(-1);
				boolean result = prepareDataSource();
				// On failure the progress view and screen-on flag are reverted, but the created
				// player is kept.
				if (!result) {
					setProgressVisible(false);
					videoSurface.setKeepScreenOn(false);
					Logger.error("Couldn't recognize source from movie.list file: "
							+ movieToken);
					showError("data format error:: " + movieToken);
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Logger.debug("surfaceDestroyed");
		super.surfaceDestroyed(arg0);
		// Cleared so a later onResume does not rebuild a player for a surface that no longer
		// exists.
		stoppedByPause = false;
	}

	/**
	 * BasePlayerActivity override.
	 */
	@Override
	protected void startPlayer() {
		// Each start reports RESUMED and posts the heartbeat task.
		if (isPlayerReady()) {
			Logger.info("\u25BA Starting playback by calling mMediaPlayer.start()");
			player.start();
			hideControlsLater();
			PlayerStatusReporter.reportPlayerStatus(PlaybackState.RESUMED,
					movieId, getPositionSeconds());
			if (updateRunnable != null) {
				handler.post(updateRunnable);
			}
		}
	}

	/**
	 * BasePlayerActivity override.
	 */
	@Override
	protected void pausePlayer() {
		if (isPlayerReady() && isPlaying()) {
			Logger.info("|| Pausing playback by calling mMediaPlayer.pause()");
			player.pause();
			// PAUSED is reported only when canSaveState is set; the heartbeat stops either way.
			if (canSaveState) {
				PlayerStatusReporter.reportPlayerStatus(PlaybackState.PAUSED,
						movieId, getPositionSeconds());
			}
			if (updateRunnable != null) {
				handler.removeCallbacks(updateRunnable);
			}
		}
	}

	/**
	 * Observer override.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Observable calls update on the notifying thread, so each Message is handed to
		// PlayerEventHandler on the UI thread with its what code. Data of any other type is
		// ignored.
		if (data instanceof Message) {
			Message msg = (Message) data;
			final int id = msg.what;
			Logger.info("event: " + id);
			runOnUiThread(new PlayerEventHandler(this, id, msg));

		}
	}

	@Override
	protected void releasePlayer() {
		// The heartbeat is removed even when no player exists.
		if (updateRunnable != null) {
			handler.removeCallbacks(updateRunnable);
		}
		if (isPlayerReady()) {
			// Clearing the token makes the next onSurfaceReady request playback again instead of
			// reusing the old source.
			movieToken = null;
			movieServer = null;
			movieTicket = null;

			// Reported before stop and release, while getPositionSeconds can still read a live position.
			PlayerStatusReporter.reportPlayerStatus(PlaybackState.STOPPED,
					movieId, getPositionSeconds());

			Logger.info("Releasing player by calling removeListener, release methods");
			// Stop runs only while playing; the observer is removed before release so no events
			// arrive afterwards.
			if (player.isPlaying()) {
				player.stop();
			}
			Logger.info("After stop");
			((MediaPlayer) player).deleteObserver(this);
			Logger.info("After deleteObserver");
			player.release();
			Logger.info("After release");
			player = null;
		}
	}

	@Override
	protected int getCurrentPosition() {
		// Falls back to the last value read while no prepared player exists, so the UI keeps the
		// last position after release. configureMedia is the only place that resets it to 0.
		if (isPlayerReady() && getPlaybackState().isPrepared()) {
			// Example: after a release at 65000 ms, this keeps returning 65000 until a prepared
			// player exists or configureMedia runs.
			lastPosition = player.getCurrentPosition();
		}
		return lastPosition;
	}

	@Override
	protected int getDuration() {
		// Same fallback as getCurrentPosition, applied to the duration.
		if (isPlayerReady() && getPlaybackState().isPrepared()) {
			lastDuration = player.getDuration();
		}

		return lastDuration;
	}

	@Override
	protected boolean isPlayerReady() {
		// Tests only for a player object; preparation is tracked separately through
		// getPlaybackState().isPrepared().
		return (player != null);
	}

	@Override
	protected boolean isPlaying() {
		Logger.debug("playerIsPlaying.isPrepared[" + getPlaybackState().isPrepared()
				+ "] playerExists[" + isPlayerReady() + "] isPlaying["
				+ (player != null && player.isPlaying()) + "]");
		// True only when the state is prepared, a player exists and the player reports playing.
		return getPlaybackState().isPrepared() && isPlayerReady() && (player != null && player.isPlaying());
	}

	/**
	 * Draws audioTracks rows, highlighting the row whose track number equals the current audio
	 * track.
	 */
	private class AudioTrackAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public AudioTrackAdapter(Activity context) {
			super();
			inflater = context.getLayoutInflater();
		}

		public CharSequence getAudioItem(int position) {
			return audioTracks != null ? (CharSequence) audioTracks.get(position) : null;
		}

		@Override
		public int getCount() {
			return audioTracks != null ? audioTracks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getAudioItem(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.rw_item_dropdown_menu_list,
						parent, false);
			}

			VideoLangModel type = audioTracks.get(position);
			VideoLangModel nextType = position + 1 >= audioTracks.size() ? null
					: audioTracks.get(position + 1);
			String text = type.title;

			if (text != null) {
				// Without a player the row marks the track the next player starts with.
				int currentIndex = player != null ? player.getCurrentAudioTrack() : getPlaybackState().selectedAudioTrack;
				TextView textView = (TextView) vi
						.findViewById(R.id.rw_menu_item_title);
				FontUtils.applyFont(textView, UrlConfig.regularFontFile);
				// Text colour and row background switch to the selected styling only when the
				// row's track number equals currentIndex.
				textView.setTextColor(currentIndex == type.index ? getResources()
						.getColor(R.color.rw_video_lang_text_color_selected)
						: getResources().getColor(
								R.color.rw_video_lang_text_color_normal));
				textView.setText(text);
				Logger.debug("init audio view with calling mMediaPlayer.getCurrentAudioTrack()");

				int selectedBackground = getResources().getColor(
						R.color.rw_video_lang_item_selected);
				vi.setBackgroundColor(currentIndex != type.index ? getResources()
						.getColor(android.R.color.transparent) : selectedBackground);

				View divider = vi
						.findViewById(R.id.rw_menu_item_separator);
				divider.setBackgroundColor(getResources().getColor(
						R.color.rw_video_lang_divider_color));
				// The divider is hidden on the selected row, on the row just above it and on the
				// last row. Example: with three rows and row 1 selected, all three dividers are
				// hidden.
				boolean hide = currentIndex == type.index;
				hide |= nextType != null && currentIndex == nextType.index;
				hide |= position == getCount() - 1;
				divider.setVisibility(hide ? View.GONE : View.VISIBLE);
			}
			return vi;
		}
	}

	/**
	 * Same drawing rules as AudioTrackAdapter, over subtitleTracks; the off row is highlighted
	 * when the current subtitle track is -1.
	 */
	private class SubtitleTrackAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SubtitleTrackAdapter(Activity context) {
			super();
			inflater = context.getLayoutInflater();
		}

		public CharSequence getSubtitleItem(int position) {
			return subtitleTracks != null ? (CharSequence) subtitleTracks.get(position) : null;
		}

		@Override
		public int getCount() {
			return subtitleTracks != null ? subtitleTracks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getSubtitleItem(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.rw_item_dropdown_menu_list,
						parent, false);
			}

			VideoLangModel type = subtitleTracks.get(position);
			VideoLangModel nextType = position + 1 >= subtitleTracks.size() ? null
					: subtitleTracks.get(position + 1);
			String text = type.title;
			if (text != null) {
				int currentIndex = player != null ? player.getCurrentSubtitleTrack() : getPlaybackState().selectedSubtitleTrack;
				TextView textView = (TextView) vi
						.findViewById(R.id.rw_menu_item_title);
				FontUtils.applyFont(textView, UrlConfig.regularFontFile);
				textView.setTextColor(currentIndex == type.index ? getResources()
						.getColor(R.color.rw_video_lang_text_color_selected)
						: getResources().getColor(
								R.color.rw_video_lang_text_color_normal));
				textView.setText(text);
				Logger.debug("init subtitle view with calling mMediaPlayer.getCurrentSubtitleTrack()");

				int selectedBackground = getResources().getColor(
						R.color.rw_video_lang_item_selected);
				vi.setBackgroundColor(currentIndex != type.index ? getResources()
						.getColor(android.R.color.transparent) : selectedBackground);

				View divider = vi
						.findViewById(R.id.rw_menu_item_separator);
				divider.setBackgroundColor(getResources().getColor(
						R.color.rw_video_lang_divider_color));
				boolean hide = currentIndex == type.index;
				hide |= nextType != null && currentIndex == nextType.index;
				hide |= position == getCount() - 1;
				divider.setVisibility(hide ? View.GONE : View.VISIBLE);
			}
			return vi;
		}
	}

}
