/*
 * Runs one player engine event, chosen by an integer code, against the player activity: each case
 * updates the controls, progress indicator, subtitle renderer or video surface size, and several
 * report the playback state. The code and the engine's Message are fixed at construction, so each
 * instance handles exactly one event. Pause and stop remove the activity's progress runnable from
 * the shared handler, while play posts it again. End of stream and both error codes stop the
 * player, and the error codes always finish the activity.
 */
package com.zenritec.rave.ife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.zalvomex.android.playerpack.reference.player.common.CommonErrors;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;
import com.zenritec.wamos.ife.R;
import common.logging.Logger;

class PlayerEventHandler implements Runnable {
    final int eventType;
    final Message message;
    final DivXPlayerActivity activity;

    PlayerEventHandler(DivXPlayerActivity activity, int eventType, Message message) {
        this.activity = activity;
        this.eventType = eventType;
        this.message = message;
    }

    @Override
    public void run() {
        // Any code outside 2001 to 2017 reaches the default branch and is ignored.
        switch (eventType) {
            case 2001: {
                Logger.info("!!! EVENT_PLAYBACK_PAUSE callback from engine");
                activity.videoSurface.setKeepScreenOn(false);
                activity.updatePlayPauseIcon();
                PlayerStatusReporter.reportPlayerStatus(PlaybackState.PAUSED,
                        activity.movieId, activity.getPositionSeconds());
                // Removing the progress runnable keeps it from running while paused; the play case
                // posts it again.
                BasePlayerActivity.handler.removeCallbacks(activity.progressRunnable);
            }
            break;
            case 2002: {
                Logger.info("!!! EVENT_PLAYBACK_PLAY callback from engine");
                activity.setProgressVisible(false);
                // Playback keeps the screen on and puts the system bars into low-profile mode.
                activity.videoSurface.setKeepScreenOn(true);
                activity.backgroundArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                BasePlayerActivity.handler.post(activity.progressRunnable);
            }
            break;
            case 2003: {
                Logger.info("!!! EVENT_PLAYBACK_STOP callback from engine");
                // Stop reports STOPPED but, unlike pause, leaves the keep-screen-on flag and play
                // icon unchanged.
                PlayerStatusReporter.reportPlayerStatus(PlaybackState.STOPPED,
                        activity.movieId, activity.getPositionSeconds());
                BasePlayerActivity.handler.removeCallbacks(activity.progressRunnable);
            }
            break;
            case 2004: {
                Logger.info("!!! EVENT_PLAYBACK_EOS callback from engine");
                PlayerStatusReporter.reportPlayerStatus(PlaybackState.COMPLETE,
                        activity.movieId, activity.getPositionSeconds());

                // Close the player unless there is more queued media to go on with
                if (!activity.isEpisode || AppSession.getInstance()
                        .getMedia().isEmpty()) {
                    // For example, a movie with isEpisode false always takes this branch, even
                    // when media is queued; it returns RESULT_OK with an empty intent.
                    Intent returnIntent = new Intent();
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.stopPlayer(true);
                    activity.finish();
                } else {
                    // For a queued episode the player is stopped but the activity stays, showing
                    // progress while the next episode is set up.
                    activity.setProgressVisible(true);
                    activity.stopPlayer(true);
                    activity.setupNextEpisodeIfAny();
                }
            }
            break;
            case 2005: {
                Logger.debug("!!! EVENT_PLAYBACK_AUDIO_CHANGED with index[" + message.arg1 + "]" + activity.isPlaying());

                // The adapter is refreshed only if it exists; the progress indicator is hidden
                // either way.
                if (activity.audioAdapter != null) {
                    activity.audioAdapter.notifyDataSetChanged();
                }

                activity.setProgressVisible(false);
            }
            break;
            case 2006: {
                Logger.debug("!!! EVENT_PLAYBACK_SUBTITLE_CHANGED with index[" + message.arg1 + "]" + activity.isPlaying());

                if (activity.subtitleAdapter != null) {
                    activity.subtitleAdapter.notifyDataSetChanged();
                }

                activity.setProgressVisible(false);

                activity.subtitleRenderer.reset();
            }
            break;
            case 2007: {
                int position = message.arg1;
                Logger.debug("!!! EVENT_PLAYBACK_POSITION : " + position);

                // The progress display is updated only while playing, but the subtitle renderer
                // gets every position, paused or not.
                if (activity.isPlaying()) {
                    activity.updateProgressDisplay(position, true);
                }

                // update position in subtitle renderer
                activity.subtitleRenderer.setPosition(position);
            }
            break;
            case 2008: {
                int errorCode = message.arg1;

                // The error text is built only for the log, with message.obj appended after a
                // comma when present.
                String errorStr = CommonErrors.getDPSErrorStringForId(activity.getResources(), errorCode);
                if (message.obj != null) {
                    errorStr += ", ";
                    errorStr += (String) message.obj;
                }
                Logger.debug("!!! onError!!! " + errorStr);
                // Both error codes stop the player with false and finish the activity without
                // setting a result.
                activity.stopPlayer(false);
                activity.finish();
            }
            break;
            case 2009: {
                int errorCode = message.arg1;
                // This error code uses the DPC string table instead of DPS and adds no detail from
                // obj.
                String errorStr = CommonErrors.getDPCErrorStringForId(activity.getResources(), errorCode);
                Logger.debug("!!! onError!!! " + errorStr);
                activity.stopPlayer(false);
                activity.finish();
            }
            break;
            case 2010: {
                int errorCode = message.arg1;
                // Warnings are only logged; playback is left running.
                Logger.debug("!!! EVENT_PLAYBACK_WARNING = " + errorCode);
            }
            break;
            case 2011: {
                Bundle bundle = message.getData();
                int videoW = bundle.getInt("EVENT_VIDEO_SIZE_CHANGED_W");
                int videoH = bundle.getInt("EVENT_VIDEO_SIZE_CHANGED_H");
                Logger.debug("!!! EVENT_VIDEO_SIZE_CHANGED: " + videoW + "x" + videoH);

                // The new video size is fitted to the full display size, and computeVideoRect
                // returns the target rectangle.
                Display display = activity.getWindowManager().getDefaultDisplay();

                Point scrSize = new Point(0, 0);
                display.getSize(scrSize);

                final Rect r = activity.computeVideoRect(scrSize.x, scrSize.y, videoW, videoH);

                ViewGroup.LayoutParams params = activity.videoSurface.getLayoutParams();
                // Layout params are set only when width or height changed, which avoids a new
                // layout request when the size is the same.
                if (params.width != r.width()
                        || params.height != r.height()) {
                    params.width = r.width();
                    params.height = r.height();
                    activity.videoSurface.setLayoutParams(params);
                }
            }
            break;
            case 2012: {
                Logger.debug("!!! EVENT_STARTED_BUFFERING!!!");
                // Buffering start only shows the progress indicator; the finished-buffering case
                // hides it.
                activity.setProgressVisible(true);
            }
            break;
            case 2013: {
                Logger.debug("!!! EVENT_PLAYBACK_PREPARED ");
                // On prepare the track titles and lists are set up first, then the resume seek,
                // the play-or-pause choice and finally track selection.
                activity.langTitleView.setText(activity.getResources().getString(
                        R.string.rw_audio_title));
                activity.subtitleTitleView.setText(activity.getResources().getString(
                        R.string.rw_subtitles_title));

                // The audio and subtitle track lists are built; starting or staying paused is
                // decided below.
                activity.buildAudioTracks();
                activity.buildSubtitleTracks();
                activity.getPlaybackState().currentState = PlaybackState.PREPARED;
                // Resume applies only to non-episodes: a saved position of 120 triggers a seek to
                // 120, while episodes and position 0 start without a seek.
                if (!activity.isEpisode && activity.getPlaybackState().position > 0) {
                    activity.onSeekRequested(activity.getPlaybackState().position);
                }

                // Stays paused if the user paused, a seek is running, entertainment is not
                // on, or an announcement is on.
                if (activity.paused
                        || activity.seeking
                        || !AppSession.getInstance().entertainmentOn
                        || AppSession.getInstance().paOn) {
                    activity
                            .getPlaybackState().currentState = PlaybackState.PAUSED;
                    activity.updatePlayPauseIcon();
                    activity.showControls();
                } else {
                    // A lastState of PAUSED keeps playback paused even when none of the conditions
                    // above holds.
                    if (activity.getPlaybackState().lastState
                                    != PlaybackState.PAUSED) {
                        activity.getPlaybackState().currentState = PlaybackState.PLAYING;
                        // STARTED is reported before startPlayback is called.
                        PlayerStatusReporter.reportPlayerStatus(PlaybackState.STARTED,
                                activity.movieId, activity.getPositionSeconds());
                        activity.startPlayback();
                    } else {
                        activity
                                .getPlaybackState().currentState = PlaybackState.PAUSED;
                        activity.updatePlayPauseIcon();
                    }
                }
                // resetState runs after the play decision and before the tracks are selected.
                activity.resetState();
                // select audio track, subtitles/captions track
                if (activity.getPlaybackState().selectedAudioTrack
                        != activity.player.getCurrentAudioTrack()) {
                    activity.selectAudioTrack(activity.getPlaybackState()
                            .selectedAudioTrackIndex);
                } else {
                    if (activity.selectedAudioIndex != -1) {
                        activity.selectAudioTrack(activity.selectedAudioIndex);
                    }
                }
                // Subtitles have only the saved-state path, with no fallback index.
                if (activity.getPlaybackState().selectedSubtitleTrack
                        != activity.player.getCurrentSubtitleTrack()) {
                    activity.selectSubtitleTrack(activity.getPlaybackState()
                            .selectedSubtitleTrackIndex);
                }
                // The progress indicator is hidden last, after all track selection.
                activity.setProgressVisible(false);
            }
            break;
            case 2014: {
                Bundle bundle = message.getData();
                int progress = bundle.getInt("EVENT_PROGRESSED_BUFFERING_PERCENTS");
                Logger.debug("!!! EVENT_PROGRESSED_BUFFERING!!! progress = " + progress);

                // The percentage is shown through runOnUiThread, where BufferingProgressTask
                // passes it to showLoadingProgress.
                activity.runOnUiThread(new BufferingProgressTask(this, progress));
            }
            break;
            case 2015: {
                Logger.debug("!!! EVENT_FINISHED_BUFFERING!!! progress = 100%");
                PlayerStatusReporter.reportPlayerStatus(PlaybackState.BUFFERING,
                        activity.movieId, activity.getPositionSeconds());
                activity.setProgressVisible(false);
            }
            break;
            case 2016: {
                // The height is cast from obj as an Integer, while arg1 and arg2 carry rate and
                // width; all three are only logged.
                int height = (Integer) message.obj;
                Logger.debug("!!! EVENT_VIDEO_LEVEL_INFO to rate[" + message.arg1
                        + "] width[" + message.arg2 + "] height[" + height + "]");
            }
            break;
            case 2017: {
                // Subtitle text comes in obj and is passed to the renderer together with arg1 and
                // arg2.
                String text = (String) message.obj;

                activity.subtitleRenderer.showText(text, message.arg1, message.arg2);
                break;
            }
            default:
                break;
        }
    }
}
