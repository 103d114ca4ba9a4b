package com.zenritec.rave.ife.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import timber.log.Timber;

import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.application.BrandedAppSession;
import com.zenritec.rave.ife.audio.AudioFocusHelper;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.AudioPlaybackState;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.utils.HeaderProvider;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;
import com.zenritec.rave.ife.utils.ThemeHelper;

import java.io.IOException;

/**
 * Audio Player service
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, AudioFocusHelper.FocusListener, ServiceConnection {

    /** Mediaplayer */
    MediaPlayer mediaPlayer = null;

    private WifiManager.WifiLock wifiLock;

    private ActionReceiver actionReceiver;

    private int bufferingPercent;

    /**
     * Set when a track change arrives while the player is PREPARING. onPrepared then switches to
     * the current track instead of starting playback.
     */
    private boolean trackChangePending;

    /**
     * A pause that arrived before onPrepared. onPrepared then leaves the player PREPARED instead
     * of starting it.
     */
    private boolean pausedWhilePreparing;

    /**
     * Only one of pausedByUser and pausedByPa is set by pausePlayback. A resume from the other
     * source is refused while it is set.
     */
    private boolean pausedByUser;

    /**
     * Set by PA pauses (isPA true), not by audio focus loss.
     */
    private boolean pausedByPa;

    private boolean resumeOnFocusGain;

    private boolean duckedByFocus;

    /**
     * Set when PLAY arrives while a PA is on. It is replayed on the next PA state change
     * with the PA off.
     */
    private boolean playDeferred = false;

    private AudioFocusHelper audioFocusManager;

    /**
     * True from onCreate until the end of onDestroy.
     */
    public static boolean running;

    // Handler to fire repeating tasks
    Handler handler = new Handler();

    Runnable heartbeatTask;

    private Runnable progressTask;

    private WebSocketService webSocketService;
    String currentAssetId;

    /**
     * Broadcast receiver for Application MassageS.
     * 
     * @see BroadcastReceiver
     */
    private class ActionReceiver extends BroadcastReceiver {

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action) {
                // Counts as a user pause, so a later PA resume will not restart playback.
                case "com.zenritec.wamos.ife.utils.action.ACTION_AUDIO_BECOMING_NOISY":
                    if (getPlaybackState().isPlaying()) {
                        pausePlayback(false);
                    }
                    break;
                case "com.zenritec.rave.ife.receiver.action.connection.offline":
                    requestStop(getApplicationContext());
                    break;
                default:
                    break;
            }

            // With a PA on, playback pauses as a PA pause. When it clears, a deferred PLAY
            // starts first; otherwise a PA resume runs, which is refused if the user paused.
            if (WebSocketService.ACTION_PA_STATE_CHANGED.equals(action)) {
                if (AppSession.getInstance().paOn) {
                    pausePlayback(true);
                } else {

                    if (playDeferred) {
                        playDeferred = false;
                        playCurrentTrack();
                    } else {
                        resumePlayback(true);
                    }
                }
            } else if (WebSocketService.ACTION_SERVICE_STATUS_CHANGED.equals(action)) {
                requestStop(getApplicationContext());
            } else if (WebSocketService.ACTION_DEACTIVATION_MESSAGE_RECEIVED.equals(action)) {
                // chase actual time in context of service start time
                if (AppSession.getInstance().deactivationActive) {
                    // Restarts startTime from nanoTime, but only while the deactivation warning is active.
                    AppSession.getInstance().startTime = System.nanoTime();
                }
            }
        }
    }

    /**
     * Seeks to a new position for the song being played, specified in seconds
     * 
     * @param seekTime in seconds
     */
    private void seekTo(long seekTime) {
        Timber.d("Received SEEK_TO action, seekTime = " + seekTime);
        // Seeks are ignored unless playing or paused. For example, 90 s becomes 90000 ms.
        if (getPlaybackState().isPlaying() || getPlaybackState().isPaused()) {
            // convert to milliseconds
            mediaPlayer.seekTo((int) seekTime * 1000);
        }
    }

    /**
     * Request audio to Play launched from a static context
     * 
     * @param context Application Context
     */
    public static void requestPlay(Context context) {
        Timber.d("Called action: com.zenritec.wamos.ife.services.action.PLAY");
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction("com.zenritec.wamos.ife.services.action.PLAY");
        context.startService(intent);
    }

    /**
     * Request a seek of the current track launched from a static context
     * 
     * @param context Application Context
     * @param seekTime position in seconds
     */
    public static void requestSeekTo(Context context, long seekTime) {
        Timber.d("Called action: com.zenritec.wamos.ife.services.action.SEEK_TO, seekTime = " + seekTime);
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction("com.zenritec.wamos.ife.services.action.SEEK_TO");
        intent.putExtra("com.zenritec.wamos.ife.services.extra.EXTRA_PARAM_TIME", seekTime);
        context.startService(intent);
    }

    /**
     * Prepares media player to play a new audio track
     * 
     * @param asset {@link MediaAsset} to play
     */
    private void preparePlayer(MediaAsset asset) {
        Timber.d("Starting player prepare!");
        try {
            currentAssetId = asset.assetId;
            // PREPARING stays set until onPrepared, and changeTrack defers any track change while
            // it is set.
            setPlayerState(PlaybackState.PREPARING);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // using setDataSource(Context context, Uri uri, Map<String, String>
            // headers)
            // to pass request headers
            mediaPlayer.setDataSource(AudioPlayerService.this, Uri.parse(asset.playUrl), HeaderProvider.buildHeaders());

            mediaPlayer.setOnPreparedListener(AudioPlayerService.this);
            mediaPlayer.setOnErrorListener(AudioPlayerService.this);
            mediaPlayer.setOnCompletionListener(AudioPlayerService.this);
            mediaPlayer.setOnSeekCompleteListener(AudioPlayerService.this);
            mediaPlayer.setOnBufferingUpdateListener(AudioPlayerService.this);

            // Returns immediately; onPrepared or onError follows later on the listener callbacks.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            Timber.w("Player was not prepared!");
            e.printStackTrace();
            // A source that cannot be opened is handled as the player's own error would be.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /*
     * Pause the music at its current position
     */
    private void pausePlayback(boolean isPA) {

        Timber.d("Received ACTION_PAUSE action");

        // The first pause source wins. A PA pause after a user pause, or the reverse, leaves the
        // existing flag alone.
        if (isPA && !pausedByUser) {
            // a PA pause is recorded only when not paused by the user
            pausedByPa = true;
        } else if (!isPA && !pausedByPa) {
            // a user pause is recorded only when not paused by PA
            pausedByUser = true;
        }

        Timber.d("mPausedByUser = " + pausedByUser + ", mPausedByPa = " + pausedByPa);

        // Before preparation the pause is only recorded; the heartbeat is cancelled only if the
        // player was actually playing.
        if (getPlaybackState().isPrepared()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                notifyPlaybackState(PlaybackState.PAUSED);
                handler.removeCallbacks(heartbeatTask);
            }
            setPlayerState(PlaybackState.PAUSED);
        } else {
            pausedWhilePreparing = true;
        }
    }

    /*
     * Request a pause of the music at its current position
     */
    public static void requestPause(Context context) {
        Timber.d("Called action: com.zenritec.wamos.ife.services.action.PAUSE");
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction("com.zenritec.wamos.ife.services.action.PAUSE");
        context.startService(intent);
    }


    private void notifyPlaybackState(PlaybackState state) {
        MediaAsset asset = getPlaybackState().getCurrentTrack();
        if (asset != null) {
            PlayerStatusReporter.reportPlayerStatus(state, asset.assetId, (int) getPlaybackState().getPosition());
        }
    }


    /**
     * Resume audio play
     * 
     * @param isPA - is PA requested.
     */
    private void resumePlayback(boolean isPA) {

        Timber.d("Received ACTION_RESUME action");

        Timber.d("mPausedByUser = " + pausedByUser + ", mPausedByPa = " + pausedByPa);

        // A PA resume cannot undo a user pause, nor a user resume a PA pause. Otherwise both flags
        // are cleared, even if nothing was paused.
        if (isPA && pausedByUser || !isPA && pausedByPa) {
            return;
        }

        pausedByPa = false;
        pausedByUser = false;

        // PREPARED is accepted so a player held back by a pause during preparation can start here.
        if (getPlaybackState().isPaused() || getPlaybackState().isPrepared()) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                notifyPlaybackState(PlaybackState.RESUMED);
                scheduleHeartbeat();
            }
            setPlayerState(PlaybackState.PLAYING);
        }
    }

    /**
     * Resume current plyable track if audio was paused
     * 
     * @param context Application Context
     */
    public static void requestResume(Context context) {
        Timber.d("Called action: com.zenritec.wamos.ife.services.action.ACTION_RESUME");
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction("com.zenritec.wamos.ife.services.action.ACTION_RESUME");
        context.startService(intent);
    }

    /*
     * Request a switch to the current track of the playback state
     */
    public static void requestTrackChanged(Context context) {

        Timber.d("Called action: com.zenritec.wamos.ife.services.action.TRACK_CHANGED");

        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction("com.zenritec.wamos.ife.services.action.TRACK_CHANGED");
        context.startService(intent);

    }

    private void playCurrentTrack() {
        // A new PLAY overrides any earlier user pause.
        pausedByUser = false;
        if (!AppSession.getInstance().paOn) {
            MediaAsset asset = AppSession.getInstance().getAudioPlaybackState().getCurrentTrack();

            String track = asset.track + ". " + asset.artists + " - " + asset.title;
            Timber.d("Received PLAY action, song = " + track);
            // reuse an existing player, otherwise create and prepare a new one
            if (mediaPlayer != null) {
                changeTrack();
            } else {
                mediaPlayer = new MediaPlayer();
                preparePlayer(asset);
            }
        } else {
            playDeferred = true;
        }
    }

    /**
     * Stops the audio player service
     */
    public static void requestStop(Context context) {

        Timber.d("Called action stop");

        Intent intent = new Intent(context, AudioPlayerService.class);
        context.stopService(intent);
    }

    /**
     * Prepares MediaPlayer for the current track. Stops the service if there is
     * no current track in {@link AudioPlaybackState}
     */
    private void changeTrack() {

        MediaAsset asset = AppSession.getInstance().getAudioPlaybackState().getCurrentTrack();

        if (asset == null) {
            Timber.w("Track changed, but MediaAsset is null");
            AudioPlayerService.requestStop(getApplicationContext());
        } else if (getPlaybackState().currentState == PlaybackState.PREPARING) {
            // The change is replayed from onPrepared, which sets PREPARED before calling
            // changeTrack again.
            trackChangePending = true;
        } else {

            String track = asset.track + ". " + asset.artists + " - " + asset.title;
            Timber.d("Received TRACK_CHANGE action, song = " + track);
            // Progress is zeroed before the track-changed broadcast, so listeners read position 0
            // for the new asset.
            getPlaybackState().updateProgress(asset.assetId, 0, 0);
            handler.removeCallbacks(heartbeatTask);
            handler.removeCallbacks(progressTask);

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("com.zenritec.wamos.ife.services.action.PLAYER_TRACK_CHANGED"));

            // MediaPlayer accepts setDataSource only in the Idle state, which reset returns it to.
            resetPlayer();
            preparePlayer(asset);
        }
    }

    /**
     * MediaPlayer reset routine
     */
    private void resetPlayer() {
        Timber.d("Resetting player");
        // player states
        trackChangePending = false;
        pausedWhilePreparing = false;
        setPlayerState(PlaybackState.STOPPED);
        // actual player resetting
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    /**
     * Set background player as foreground service thus preventing its
     * terminating
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotification() {

        Context context = getApplicationContext();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code. The same
        // value is the startForeground notification id.
        PendingIntent pi = PendingIntent.getActivity(context, 55, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Media media = getPlaybackState().media;
        MediaAsset asset = getPlaybackState().getCurrentTrack();

        // Falls back to the media's artists when the track has none.
        String subtitle = TextUtils.isEmpty(asset.artists) ? media.artists : asset.artists;

        String notificationText = TextUtils.isEmpty(subtitle) ? asset.title : subtitle + " - " + asset.title;

        Notification.Builder notificationBuilder = new Notification.Builder(context).setContentIntent(pi)
                .setContentTitle(ThemeHelper.getThemeString(context, UiResource.STR_APLAYER_SERVICE_PLAYING))
                .setContentText(notificationText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.ic_media_play);

        Notification notification;
        if (com.toolkit.android.util.DeviceInfo.isJellyBeanOrLater()) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }
        // Runs on every onPrepared. Reusing the same id replaces the notification rather than
        // adding another.
        startForeground(55, notification);
    }

    final AudioPlaybackState getPlaybackState() {
        return AppSession.getInstance().getAudioPlaybackState();
    }

    // sets the volume to very quiet
    private void duckVolume() {
        Timber.d("Received START DUCKING!");
        // 30% of full volume on both channels.
        mediaPlayer.setVolume(.3f, .3f);
    }

    // sets the volume appropriately
    private void restoreVolume() {
        Timber.d("Received STOP DUCKING!");
        mediaPlayer.setVolume(1f, 1f);
    }

    private void createTasks() {
        heartbeatTask = new HeartbeatTask(this);
        progressTask = new ProgressTask(this);
    }
    
    private void runProgressTask() {
        handler.removeCallbacks(progressTask);
        // Removing first leaves at most one pending run.
        handler.post(progressTask);
    }
    
    private void scheduleHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        // The configured duration is in seconds, so 30 becomes a 30000 ms delay. Any pending
        // heartbeat is replaced.
        handler.postDelayed(heartbeatTask, AppSession.getInstance().configurationModel.playerHeartbeatDuration * 1000);
    }

    private void cancelTasks() {

        if (heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
            heartbeatTask = null;
        }

        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
            progressTask = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGain() {

        Timber.i("onFocusGain");

        /*
         * play or unduck (only one can be true) if we are ducked audio, we
         * unduck, otherwise, we play as originally
         */
        if (resumeOnFocusGain) {
            resumeOnFocusGain = false;
            // Transient loss paused through the user path, so resuming through the same path
            // clears pausedByUser. Meanwhile a PA resume cannot restart playback.
            resumePlayback(false);
        } else if (duckedByFocus) {
            duckedByFocus = false;
            restoreVolume();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoss() {
        /*
         * lost audio focus indefinitely - kill the service entirely
         */
        Timber.i("onFocusLoss");

        AudioPlayerService.requestStop(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLossTransient() {
        /*
         * lost audio focus temporarily - pause playback until focus is back
         */
        Timber.i("onFocusLossTransient");

        // resumeOnFocusGain is set only when playback was actually running, so focus gain never
        // starts a paused track.
        if (getPlaybackState().isPlaying()) {
            pausePlayback(false);
            resumeOnFocusGain = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLossTransientDuck() {
        /*
         * lost focus, but we can still play at a lower volume
         */
        Timber.i("onFocusLossTransientCanDuck");

        if (getPlaybackState().isPlaying()) {
            // remember the duck so the volume is restored when focus is back
            duckedByFocus = true;
            duckVolume();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {

        // BUFFERING is reported once, when the percentage first reaches 100. Further 100 updates
        // report nothing.
        if (bufferingPercent != percent && percent == 100) {
            notifyPlaybackState(PlaybackState.BUFFERING);
        }

        bufferingPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Timber.d("Track playing is complete");
        notifyPlaybackState(PlaybackState.COMPLETE);

        // With repeatTrack, the current track is prepared again. Otherwise playback advances, and
        // the service stops when there is no next track.
        if (getPlaybackState().repeatTrack) {
            changeTrack();
        } else if (getPlaybackState().setNextTrack()) {
            changeTrack();
        } else {
            AudioPlayerService.requestStop(getApplicationContext());
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Timber.d("Service created!");

        createTasks();
        
        running = true;

        // get a reference to the audio focus helper
        audioFocusManager = new AudioFocusHelper(getApplicationContext(), this);

        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenritec.wamos.ife.utils.action.ACTION_AUDIO_BECOMING_NOISY");
        intentFilter.addAction("com.zenritec.rave.ife.receiver.action.connection.offline");
        intentFilter.addAction(WebSocketService.ACTION_PA_STATE_CHANGED);
        intentFilter.addAction(WebSocketService.ACTION_SERVICE_STATUS_CHANGED);
        intentFilter.addAction(WebSocketService.ACTION_DEACTIVATION_MESSAGE_RECEIVED);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.registerReceiver(actionReceiver, intentFilter);

        // If the lock cannot be taken, wifiLock stays null and onDestroy skips releasing it.
        try {
            // keep Wi-Fi awake while streaming
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "LockTag");
            wifiLock.acquire();
        } catch (Exception e) {
            wifiLock = null;
        }

        // Binds to the service.
        bindService(new Intent(this, WebSocketService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {

        Timber.w("Service DESTROYED!!!");

        cancelTasks();

        // Must run before getPlaybackState().reset(), because the report reads the current track
        // and position.
        notifyPlaybackState(PlaybackState.STOPPED);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                new Intent("com.zenritec.wamos.ife.services.action.PLAY_FINISHED"));

        stopForeground(true);

        getPlaybackState().reset();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioFocusManager != null) {
            audioFocusManager.abandonFocus();
            audioFocusManager = null;
        }

        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }

        running = false;

        // The binding made in onCreate is released whether or not the service was delivered.
        unbindService(this);

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Timber.e("MediaPlayer error: " + what + " with extra: " + extra);

        // MEDIA_ERROR_UNKNOWN = 1
        // MEDIA_ERROR_SERVER_DIED = 100
        setPlayerState(PlaybackState.STOPPED);

        // try play next only if track is not last
        if (!BrandedAppSession.getInstance().paOn &&
                !getPlaybackState().isLastTrack() && getPlaybackState().setNextTrack()) {
            changeTrack();
        } else {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("com.zenritec.wamos.ife.services.action.CONTENT_ERROR"));
            AudioPlayerService.requestStop(getApplicationContext());
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        
        // PREPARED is set before the pending check, so the changeTrack below does not defer itself
        // again.
        setPlayerState(PlaybackState.PREPARED);
        
        if (trackChangePending) {
            trackChangePending = false;
            changeTrack();
        } else {
            Timber.d("Player prepared. Starting to play");
            // Without audio focus nothing plays and the service stops.
            if (audioFocusManager.requestFocus()) {
                notifyPlaybackState(PlaybackState.STARTED);
                bufferingPercent = 0;
                // setup the music player
                mediaPlayer.seekTo(0);

                scheduleHeartbeat();

                // If a PA is on or a pause came during preparation, the player stays
                // PREPARED. resumePlayback can start it later.
                if (!BrandedAppSession.getInstance().paOn && !pausedWhilePreparing) {
                    // clear here as player was prepared and will be played
                    pausedWhilePreparing = false;
                    mediaPlayer.start();
                    setPlayerState(PlaybackState.PLAYING);
                }

                // The foreground notification is shown even when playback was held back.
                showNotification();

                runProgressTask();
            } else {
                /*
                 * audio focus was not granted - terminate for now
                 */
                Timber.w("Cannot gain audio focus! Aborting playback!");

                AudioPlayerService.requestStop(getApplicationContext());
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                new Intent("com.zenritec.wamos.ife.services.action.PLAYER_SEEK_COMPLETE"));
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
        Timber.i("bind to WebSocketService");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Timber.i("unbind to WebSocketService");
        webSocketService = null;
    }

    /**
     * {@inheritDoc}
     * 
     * @param flags Data about Start 0 (most likely) -
     *            START_FLAG_REDELIVERY - START_FLAG_RETRY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Timber.d("onStartCommand intent = " + intent);

        // A null intent carries no action and is ignored.
        if (intent != null) {

            String action = intent.getAction();
            Timber.d("onStartCommand action = " + action);

            // Unknown actions are ignored.
            switch (action) {
                case "com.zenritec.wamos.ife.services.action.PLAY":
                    playCurrentTrack();
                    break;
                case "com.zenritec.wamos.ife.services.action.PAUSE":
                    pausePlayback(false);
                    break;
                case "com.zenritec.wamos.ife.services.action.ACTION_RESUME":
                    resumePlayback(false);
                    break;
                case "com.zenritec.wamos.ife.services.action.TRACK_CHANGED":
                    changeTrack();
                    break;
                case "com.zenritec.wamos.ife.services.action.SEEK_TO":
                    seekTo(intent.getLongExtra("com.zenritec.wamos.ife.services.extra.EXTRA_PARAM_TIME", 0L));
                    break;
                default:
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
    
    void setPlayerState(PlaybackState state) {
        // The state-changed broadcast goes out only when the state actually differs.
        if (getPlaybackState().currentState != state) {
            getPlaybackState().currentState = state;
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("com.zenritec.wamos.ife.services.action.PLAYER_STATE_CHANGED"));
        }
    }
}
