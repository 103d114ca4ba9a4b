/*
 * Runs the audio player overlay on top of the shared player base. It adds a track seek bar with
 * elapsed and remaining time, a music-stream volume slider in a pop-up panel, and repeat and
 * shuffle toggles. Playback data comes from the shared AudioPlaybackState. Its isSeeking flag,
 * together with the local userSeeking flag, stops playback updates from moving the seek bar while
 * a drag is under way. Volume changes go straight to the AudioManager and re-arm a 500 ms
 * VolumeSyncRunnable on volumeHandler, which onCreate creates and onStop clears. Views are bound
 * in onCreateView, and listeners are attached in onResume and removed in onPause.
 */
package com.zenritec.rave.ife.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.service.AudioPlayerService;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class AudioOverlayFragment extends AudioPlayerFragment implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Track position bar. Once a duration is known its max equals the duration, so its progress is
	 * in the same units as the playback position.
	 */
	private SeekBar seekProgressBar;
    /**
     * Music-stream volume slider; its max is the stream's maximum volume, and its progress is
     * written to the AudioManager.
     */
    SeekBar volumeBar;
	
    private TextView currentTimeView;
    private TextView remainingTimeView;
    private ImageView volumeButton;
    
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private LinearLayout volumeControls;
    /**
     * True while the user drags the seek bar. onSeekComplete copies it back into the shared
     * isSeeking flag, so a seek that finishes mid-drag does not release the bar.
     */
    private boolean userSeeking;
    /**
     * Set by onAfterShow and cleared by onHide; while it is true, touches on both sliders are
     * reported as consumed.
     */
    private boolean overlayShown;
    protected Drawable seekThumb;
    protected Drawable seekThumbPressed;
    /**
     * Whether seekThumbPressed is currently installed. This lets applySeekThumb swap only once per
     * drag and tells ACTION_UP which drawable holds the live bounds.
     */
    private boolean seekThumbPressedShown;
    /**
     * Thumb bounds carried across a swap so the incoming drawable is drawn where the outgoing one
     * was.
     */
    private Rect seekThumbBounds;
    Handler volumeHandler;
    /**
     * Re-posted by syncVolume 500 ms after each call; removed while the user drags the volume
     * slider and on stop.
     */
    Runnable volumeSyncRunnable;
    protected Drawable volumeThumb;
    protected Drawable volumeThumbPressed;
	
	@Override
	protected int getLayoutId() {
        return R.layout.rw_fragment_audio_player_normal;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
            volumeBar = (SeekBar) view.findViewById(R.id.rw_aplayer_volume_bar);
			seekProgressBar = (SeekBar) view.findViewById(R.id.rw_aplayer_seek_progress);
			seekProgressBar.setProgressDrawable(ThemeHelper.createProgressDrawableForColor(getContext(), R.color.rw_progress_bar_background, UiResource.COLOR_ACTIVE_ELEMENT));
			seekProgressBar.setIndeterminateDrawable(ThemeHelper.createProgressDrawableForColor(getContext(), R.color.rw_progress_bar_background, UiResource.COLOR_ACTIVE_ELEMENT));
		
			// Both knobs are mutated copies of the same resource, so tinting the pressed one
			// leaves the normal knob untouched.
			seekThumb = ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
            seekThumbPressed = ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
            com.toolkit.android.util.graphics.DrawableTint.tint(seekThumbPressed, getResources().getColor(R.color.rw_thumb_color));
            seekProgressBar.setThumb(seekThumb);
            seekProgressBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_aplayer_thumb_offset));
			
			currentTimeView = (TextView) view.findViewById(R.id.rw_aplayer_time_current);
			FontUtils.applyFont(currentTimeView, UrlConfig.regularFontFile);
			remainingTimeView = (TextView) view.findViewById(R.id.rw_aplayer_time_left);
			FontUtils.applyFont(remainingTimeView, UrlConfig.regularFontFile);
			volumeButton = (ImageView) view.findViewById(R.id.rw_aplayer_volume_button);
			repeatButton = (ImageView) view.findViewById(R.id.rw_aplayer_repeat_button);
			shuffleButton = (ImageView) view.findViewById(R.id.rw_aplayer_shuffle_button);
			
			volumeControls = (LinearLayout) view.findViewById(R.id.rw_aplayer_volume_control);
            
            AudioManager audioManager = AppSession.getInstance().getAudioManager();
            // Slider steps map one-to-one onto the stream's volume steps; for example, a stream
            // max of 15 gives a 0 to 15 slider.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // AppSession.volume holds the last music stream volume written here; onStart and the volume
            // slider update it.
            volumeBar.setProgress(AppSession.getInstance().volume);
            volumeBar.setProgressDrawable(ThemeHelper.createProgressDrawableForColor(getContext(), R.color.rw_video_volume_progress_background, UiResource.COLOR_ACTIVE_ELEMENT));
            volumeBar.setIndeterminateDrawable(ThemeHelper.createProgressDrawableForColor(getContext(), R.color.rw_video_volume_progress_background, UiResource.COLOR_ACTIVE_ELEMENT));
            
            volumeThumb = ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
            volumeThumbPressed = ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
            com.toolkit.android.util.graphics.DrawableTint.tint(volumeThumbPressed, getResources().getColor(R.color.rw_thumb_color));
            volumeBar.setThumb(volumeThumb);
            volumeBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_volume_seek_bar_thumb_offset));
            
            // The time labels stay hidden until updateProgress sees a nonzero duration. Their
            // visibility also tells onProgressChanged and onTouch whether seeking is allowed.
            currentTimeView.setVisibility(View.GONE);
            remainingTimeView.setVisibility(View.GONE);
			
			primaryTextColor = ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_AUDIO_OVERLAY_PRIMARY_TEXT_COLOR);
			titleView.setTextColor(primaryTextColor);
			currentTimeView.setTextColor(primaryTextColor);
			remainingTimeView.setTextColor(primaryTextColor);
			
			secondaryTextColor = ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_AUDIO_OVERLAY_SECONDARY_TEXT_COLOR);
			artistView.setTextColor(secondaryTextColor);
			
			ThemeHelper.setImageFromKey(nextButton, UiResource.AUDIO_OVERLAY_NEXT_BUTTON);
			ThemeHelper.setImageFromKey(previousButton, UiResource.AUDIO_OVERLAY_PREV_BUTTON);
			
			playPauseButton.setImageDrawable(ThemeHelper.createStateListDrawable(getContext(), UiResource.AUDIO_OVERLAY_PAUSE_BUTTON, UiResource.AUDIO_OVERLAY_PLAY_BUTTON));
			
			volumeButton.setImageDrawable(ThemeHelper.createStateListDrawable(getContext(), UiResource.AUDIO_OVERLAY_VOLUME_BUTTON, UiResource.AUDIO_OVERLAY_VOLUME_ACTIVE_BUTTON));
			repeatButton.setImageDrawable(ThemeHelper.createStateListDrawable(getContext(), UiResource.AUDIO_OVERLAY_REPEAT_BUTTON, UiResource.AUDIO_OVERLAY_REPEAT_ALBUM_BUTTON));
			shuffleButton.setImageDrawable(ThemeHelper.createStateListDrawable(getContext(), UiResource.AUDIO_OVERLAY_SHUFFLE_BUTTON, UiResource.AUDIO_OVERLAY_SHUFFLE_ACTIVE_BUTTON));
		
			ThemeHelper.tintImage((ImageView) view.findViewById(R.id.rw_aplayer_volume_corner), getResources().getColor(R.color.rw_player_volume_controls_background));
		}
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler() binds to the calling thread's looper, and it must exist before onStart posts
		// to it.
		volumeHandler = new Handler();
        volumeSyncRunnable = new VolumeSyncRunnable(this);
	}
	
	@Override
    protected void setupBackground(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.rw_details_background);
        ThemeHelper.setupAudioOverlayBackground(imageView);
        // A clickable root takes taps on empty overlay space instead of letting them pass to views
        // behind it.
        view.setClickable(true);
    }
	
	@Override
    public void onStart() {
        super.onStart();
        // Seeds the cached volume from the real stream level each time the fragment starts.
        AppSession.getInstance().volume = AppSession.getInstance().getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // Polling starts 500 ms after start; onStop removes the callback.
        volumeHandler.postDelayed(volumeSyncRunnable, 500);
    }

	@Override
	protected void updateProgress() {
		AudioPlaybackState state = getPlaybackState();
		long duration = state.getDuration();
		long position = state.getPosition();
		// While the user drags, show the position the thumb points at
		if(state.isSeeking && seekProgressBar != null) {
			// Scales the thumb progress to the track, e.g. duration 240, progress 60 and max 240
			// give 60; with max 100, progress 25 also gives 240*25/100 = 60. The arithmetic is
			// long with integer division.
			position = getPlaybackState().getDuration() * seekProgressBar.getProgress() / seekProgressBar.getMax();
		}
		long remaining = duration - position;
		// Both values are scaled by 1000 before formatting.
		String remainingText = com.toolkit.android.util.time.TimeFormat.format(remaining * 1000);
		String positionText = com.toolkit.android.util.time.TimeFormat.format(position * 1000);
		// Drop a single leading zero from the formatted time
		if("0".equals(positionText.substring(0, 1))) {
			positionText = positionText.substring(1);
		}
		if("0".equals(remainingText.substring(0, 1))) {
			remainingText = remainingText.substring(1);
		}
		// A zero duration hides both labels, which in turn blocks seeking.
		currentTimeView.setVisibility(duration == 0 ? View.GONE : View.VISIBLE);
		remainingTimeView.setVisibility(duration == 0 ? View.GONE : View.VISIBLE);
		currentTimeView.setText(positionText);
        remainingTimeView.setText(remainingText);
		// Refreshes the bar position last; updateSeekProgress skips this while seeking.
		updateSeekProgress();
	}
	
	@Override
    public void onStop() {
        super.onStop();
        volumeHandler.removeCallbacks(volumeSyncRunnable);
    }
	
	@Override
	protected void updateTrackInfo() {
		super.updateTrackInfo();
		// Resets the bar to zero so the previous track's position does not linger until the first
		// progress update.
		seekProgressBar.setProgress(0);
		// Reinstalls the pressed thumb if a drag is still active.
		applySeekThumb();
		updateProgress();
		updateRepeatButton();
		updateShuffleButton();
	}
	
	@Override
	public void onClick(View v) {
    	super.onClick(v);
    	final int viewId = v.getId();
    	// Only the volume button can open the panel; a click on any other view closes it if it is
    	// open.
    	if (viewId == R.id.rw_aplayer_volume_button) {
    		toggleVolumeBar(false);
    	} else if(viewId == R.id.rw_aplayer_repeat_button) {
    		cycleRepeatMode();
    		toggleVolumeBar(true);
    	} else if(viewId == R.id.rw_aplayer_shuffle_button) {
            toggleShuffle();
            toggleVolumeBar(true);
    	} else {
    		toggleVolumeBar(true);
    	}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar.getId() == R.id.rw_aplayer_seek_progress) {
			if(fromUser) {
				// Hidden labels mean a zero duration, so the drag is undone and the bar snaps back
				// to 0.
				if(currentTimeView.getVisibility() == View.GONE) {
					// Nothing is playing, so seeking is not possible
					userSeeking = false;
					// isSeeking is cleared here only when paused. While playing it stays set until
					// onSeekComplete, onTrackChanged or a show or hide resets it.
					if(getPlaybackState().isPaused()) {
						getPlaybackState().isSeeking = false;
					}
					seekBar.setProgress(0);
				} else {
					AudioPlaybackState state = getPlaybackState();
					userSeeking = true;
					state.isSeeking = true;
		            // The labels follow the thumb live, because updateProgress derives the
		            // position from progress while isSeeking is set.
		            applySeekThumb();
		            updateProgress();
				}
			}
		} else {
            if(seekBar.getId() == R.id.rw_aplayer_volume_bar && fromUser) {
                // Stops polling during the drag; syncVolume posts the runnable again 500 ms later.
                volumeHandler.removeCallbacks(volumeSyncRunnable);
                AppSession.getInstance().volume = progress;
                // Passing false leaves the slider where the user put it instead of reading the
                // stream volume back.
                syncVolume(AppSession.getInstance().volume, false);
			}
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == R.id.rw_aplayer_seek_progress) {
			AudioPlaybackState state = getPlaybackState();
			userSeeking = true;
			state.isSeeking = true;
		}
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == R.id.rw_aplayer_seek_progress) {
			// Uses the same scaling as updateProgress, e.g. duration 300, progress 150 and max 300
			// request position 150.
			long position = getPlaybackState().getDuration() * seekBar.getProgress() / seekBar.getMax();
			AudioPlayerService.requestSeekTo(getContext().getApplicationContext(), position);
			userSeeking = false;
			// Only a paused player unlocks the bar here. During playback, onSeekComplete later
			// copies userSeeking, now false, into isSeeking.
			if(getPlaybackState().isPaused()) {
				getPlaybackState().isSeeking = false;
			} 
		} else {
            if(seekBar.getId() == R.id.rw_aplayer_volume_bar) {
                // Writes the released value once more and re-arms the poll.
                AppSession.getInstance().volume = volumeBar.getProgress();
                syncVolume(AppSession.getInstance().volume, false);
            }
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        final int viewId = v.getId();
		if (viewId == R.id.rw_aplayer_volume_bar) {
			// Swap to the highlighted thumb while pressed, keeping its position
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					// The pressed knob copies the normal knob's rectangle so it appears in the
					// same place.
					final Rect tempDrawableRect = this.volumeThumb.getBounds();
		            volumeBar.setThumb(this.volumeThumbPressed);
		            volumeBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_volume_seek_bar_thumb_offset));
		            this.volumeThumbPressed.setBounds(tempDrawableRect);
		            break;
				}
				case MotionEvent.ACTION_UP : {
					final Rect tempDrawableRect = this.volumeThumbPressed.getBounds();
		            volumeBar.setThumb(this.volumeThumb);
		            volumeBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_volume_seek_bar_thumb_offset));
		            this.volumeThumb.setBounds(tempDrawableRect);
					break;
				}
				default :
					break;
			}
			// Returning true marks the touch as consumed, so the SeekBar's own handling does not
			// run. This happens when entertainment is off, when paOn is set, or while overlayShown
			// is true.
			return (!AppSession.getInstance().entertainmentOn || AppSession.getInstance().paOn || overlayShown);
		} else if (viewId == R.id.rw_aplayer_seek_progress) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					// Touching the seek bar closes the volume panel if it is open.
					toggleVolumeBar(true);
					// The pressed thumb is used only when the time labels are visible, that is,
					// when a track with a duration is loaded.
					if(currentTimeView.getVisibility() == View.VISIBLE) {
						seekThumbBounds = seekThumb.getBounds();
			            seekProgressBar.setThumb(seekThumbPressed);
			            seekProgressBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_aplayer_thumb_offset));
			            seekThumbPressed.setBounds(seekThumbBounds);
			            seekThumbPressedShown = true;
					} else {
						seekThumbPressedShown = false;
					}
					break;
				}
				case MotionEvent.ACTION_UP : {
					// Takes the bounds from whichever knob is installed, so the restored knob
					// lands where the drag left it.
					if(seekThumbPressedShown) {
						seekThumbBounds = seekThumbPressed.getBounds();
					} else {
						seekThumbBounds = seekThumb.getBounds();
					}
		            seekProgressBar.setThumb(seekThumb);
		            seekProgressBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_aplayer_thumb_offset));
		            seekThumb.setBounds(seekThumbBounds);
					break;
				}
				default :
					break;
			}
			return (!AppSession.getInstance().entertainmentOn || AppSession.getInstance().paOn || overlayShown);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			toggleVolumeBar(true);
		}
		return super.onTouch(v, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached only while resumed and cleared in onPause.
		volumeButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);
		volumeBar.setOnSeekBarChangeListener(this);
		seekProgressBar.setOnSeekBarChangeListener(this);
        seekProgressBar.setOnTouchListener(this);
		volumeBar.setOnTouchListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		volumeButton.setOnClickListener(null);
		repeatButton.setOnClickListener(null);
		shuffleButton.setOnClickListener(null);
		volumeBar.setOnSeekBarChangeListener(null);
		seekProgressBar.setOnSeekBarChangeListener(null);
        seekProgressBar.setOnTouchListener(null);
		volumeBar.setOnTouchListener(null);
	}
	
	void syncVolume(int value, boolean getVolume) {
        AudioManager audioManager = AppSession.getInstance().getAudioManager();
        // Writes only when the stream differs, so repeated values skip setStreamVolume.
        if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != value) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        // When true, reads the stream volume back into the slider; every call in this class passes
        // false.
        if(getVolume) {
        	volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // Re-arms the poll on every call. The per-tick calls from onProgressChanged remove the
        // pending post first.
        volumeHandler.postDelayed(volumeSyncRunnable, 500);
    }
	
	// Hides the volume controls if shown; shows them only when isMediaButton is false
	private void toggleVolumeBar(boolean isMediaButton) {
		timber.log.Timber.d("Pressed volume button!");
		if(volumeControls.getVisibility() == View.VISIBLE) {
			volumeControls.setVisibility(View.GONE);
			volumeButton.setSelected(false);
		} else {
			if(!isMediaButton) {
				volumeControls.setVisibility(View.VISIBLE);
				volumeButton.setSelected(true);
			}
		}
	}
	
	private void applySeekThumb() {
        // Called from updateTrackInfo and during drag progress; installs the pressed knob once per
        // drag and carries the current bounds across.
        if(userSeeking && !seekThumbPressedShown) {
			seekThumbBounds = seekThumb.getBounds();
            seekProgressBar.setThumb(seekThumbPressed);
            seekProgressBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_aplayer_thumb_offset));
            seekThumbPressed.setBounds(seekThumbBounds);
            seekThumbPressedShown = true;
        }
    }
	
	private void updateSeekProgress() {
        final AudioPlaybackState state = getPlaybackState();
        // Skipped while seeking so playback ticks do not pull the thumb from under the finger. A
        // zero duration leaves the bar unchanged.
        if (!state.isSeeking && this.seekProgressBar != null) {
            // Duration and position are cast to int to fit SeekBar's int progress.
            int duration = (int) state.getDuration();
            int position = (int) state.getPosition();
            if (duration > 0) {
            	// The max tracks the duration, so progress equals the position in the same units.
            	if(this.seekProgressBar.getMax() != duration) {
                    this.seekProgressBar.setMax(duration);
                }
                this.seekProgressBar.setProgress(position);
            }
        }
    }
	
	private void toggleShuffle() {
		timber.log.Timber.d("Pressed shuffle button!");
		// Flips the shared flag; the button's selected state then mirrors it.
		getPlaybackState().setShuffle(!getPlaybackState().getShuffle());
		updateShuffleButton();
	}
	
	private void updateShuffleButton() {
		shuffleButton.setSelected(getPlaybackState().getShuffle());
		updateButtons();
	}
	
	// Cycles: off -> repeat track -> repeat list -> off
	private void cycleRepeatMode() {
		timber.log.Timber.d("Pressed repeat button!");
		AudioPlaybackState state = getPlaybackState();
        if (!state.repeatTrack && !state.repeatList) {
        	state.repeatTrack = true;
        } else if (state.repeatTrack && !state.repeatList) {
        	state.repeatTrack = false;
        	state.repeatList = true;
        } else {
        	state.repeatTrack = false;
        	state.repeatList = false;
        }
        updateRepeatButton();
	}
	
	private void updateRepeatButton() {
		AudioPlaybackState state = getPlaybackState();
        // Selected for either repeat mode. The selected image shows the track icon for repeatTrack
        // and the album icon otherwise.
        repeatButton.setSelected(state.repeatTrack || state.repeatList);
        repeatButton.setImageDrawable(ThemeHelper.createStateListDrawable(getContext(),
                UiResource.AUDIO_OVERLAY_REPEAT_BUTTON,
                (state.repeatTrack) ? UiResource.AUDIO_OVERLAY_REPEAT_TRACK_BUTTON
                        : UiResource.AUDIO_OVERLAY_REPEAT_ALBUM_BUTTON));
        updateButtons();
	}
	
    @Override
    protected void onSeekComplete() {
        // Keeps the bar locked if the user is still dragging when a seek finishes, and releases it
        // otherwise.
        getPlaybackState().isSeeking = userSeeking;
    }
    
    @Override
    protected void onTrackChanged() {
        // Cleared before the base handler runs, so the new track's progress can move the bar.
        getPlaybackState().isSeeking = false;
        super.onTrackChanged();
    }    
    
    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        // With paOn, any drag state is dropped before the overlay appears.
        if(AppSession.getInstance().paOn) {
        	getPlaybackState().isSeeking = false;
            userSeeking = false;
            updateProgress();
        }
    }
    
    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Show and hide both drop any drag state and refresh the labels.
        getPlaybackState().isSeeking = false;
        userSeeking = false;
        updateProgress();
        overlayShown = true;
    }


    @Override
    public void onHide() {
        super.onHide();
        getPlaybackState().isSeeking = false;
        userSeeking = false;
        updateProgress();
        overlayShown = false;
    }
}
