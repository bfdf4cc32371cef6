/*
 * Plays one TV channel's HLS stream in full screen, lets the user step through the channel list,
 * retries on alternate stream URLs when playback fails or keeps buffering, and shows the current
 * and next programme. onCreate reads the starting URL, the JSON channel list and the position from
 * the intent. A surface becoming available (or a direct call with the current texture) makes
 * preparePlayer build and prepare a Player for contentUrl and attach the surface. Player state
 * changes drive the status text, the loading dialog and timers held in tvTimers. replaceStreem and
 * BufferingReplay(true) rebuild the player through replayHls. Channel switches and replays share
 * indexChannel, contentUrl, index_link and index_loop.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;

import ru.selreren.livetv_beta1.customcomponents.AppHelper;
import ru.selreren.livetv_beta1.customcomponents.PhoneState;
import ru.selreren.livetv_beta1.customcomponents.Utils;
import ru.selreren.livetv_beta1.customcomponents.VideoControllerViewNew;
import ru.selreren.livetv_beta1.model.ChannelModel;
import ru.selreren.livetv_beta1.model.ModelProgramm;
import ru.selreren.livetv_beta1.player.EventLogger;
import ru.selreren.livetv_beta1.player.HlsRendererBuilder;
import ru.selreren.livetv_beta1.player.Player;

public class VerboseChannel extends AppCompatActivity implements Player.Listener, AudioCapabilitiesReceiver.Listener,
        VideoControllerViewNew.MediaPlayerControl, TextureView.SurfaceTextureListener, RequestsToServer.OnReplyServerListener, TimerInterface, PhoneState.MyPhoneStateListener,AdFullScreen.CloseAdListner {

    /**
     * Null while no player exists; releasePlayer sets it to null and preparePlayer builds a new
     * one, so a non-null player always belongs to the current contentUrl.
     */
    private Player player;
    private String idChannel;
    /**
     * Counts zoom-in steps that left the pixel ratio unchanged; zoom-out uses up these steps
     * before it lowers the ratio again, so the count never goes below zero.
     */
    int countNoZoom;

    /**
     * First video width and height and pixel ratio reported while width is still 0 or less;
     * toggleFullScreen sends them back to the player, and zooming changes aspectRotation in steps
     * of 0.1.
     */
    int width;
    int height;
    float aspectRotation;

    private AdFullScreen adFullScreen;

    /**
     * Scale factors of the texture view's matrix; zoomIn only acts while scaleX is below 8 and
     * zoomOut only while it is above 0.3.
     */
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float tempScaleX;
    private ChannelModel data;
    /**
     * Position of the playing channel in data.channels, kept in 0..size-1 by wrapping in both
     * switch methods.
     */
    private int indexChannel;
    /**
     * Incremented on each buffering state that finds a replay task already created, and handed to
     * that task; BufferingReplay(false) resets it to 0.
     */
    private int countBuffering;

    private RequestsToServer requestsToServer;

    private ServiceConnection sConn;

    /**
     * Set when a player is created or after an error, so the next preparePlayer call runs prepare
     * exactly once.
     */
    private boolean playerNeedsPrepare;
    /**
     * Because this is true, onPause only puts the player in the background and does not release
     * it.
     */
    private boolean enableBackgroundAudio = true;
    /**
     * URL the next player is built from; channel switches set it to the channel's stream, and
     * replayHls replaces it with alternates.
     */
    private String contentUrl;
    private EventLogger eventLogger;
    private View decorView;

    private MyService myService;
    private ModelProgramm programm;
    /**
     * Cached copies of the programme texts, returned by getCurrentText and getNextText.
     */
    private String currentText, nextText;

    /**
     * Index of the next stream_array entry for replayHls to try; it is reset to 0 once every entry
     * has been used.
     */
    private int index_link;
    /**
     * 0 after a channel switch; set to 1 on READY or after all alternates were tried, and
     * incremented by each replayHls. STATE_PREPARING dismisses the dialog only while it equals 1.
     */
    private int index_loop;
    /**
     * Attempt number shown in the loading dialog; it is pre-incremented on each IDLE state and
     * reset to 0 on a channel switch.
     */
    private int labelindex_loop = 0;
    private VideoControllerViewNew mediaController;
    private TextureView textureView;
    private AspectRatioFrameLayout videoFrame;
    private TvTimers tvTimers;
    /**
     * Latest computed width-to-height ratio of the video; defaultAspectRatio keeps the first ratio
     * computed.
     */
    float  videoAspectRatio, defaultAspectRatio;
    private TextView status;
    private ProgressDialog dialog;
    private AudioCapabilities audioCapabilities;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    // Activity lifecycle


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Hides the status bar so the video can use the whole screen.
        this. getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size in pixels is stored in Utils; zooming uses it for the pivot and compares the
        // video ratio with it.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Utils.WIDTH_Video = displaymetrics.widthPixels;
        Utils.HEIGHT_Video = displaymetrics.heightPixels;
        Utils.density = displaymetrics.density;
        Intent intent = getIntent();

        // Starting URL; replayHls also reads this same extra again after it has tried every
        // alternate.
        contentUrl = intent.getStringExtra("content_link");
        // The channel list arrives as JSON bytes under content_byte and is parsed with Gson into a
        // ChannelModel.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(intent.getByteArrayExtra("content_byte"));
        InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
        Gson json = new Gson();

        data = json.fromJson(inputStreamReader, ChannelModel.class);
        indexChannel = intent.getIntExtra("index_channel", 0);

        idChannel = intent.getStringExtra("id_channel");

        setContentView(R.layout.player);
        View root = this.findViewById(R.id.root);

        textureView = (TextureView) findViewById(R.id.texture_view);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        tvTimers = new TvTimers(this,this,this);
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getApplicationContext(), this);
        textureView.setSurfaceTextureListener(this);
        mediaController = new VideoControllerViewNew(this);
        mediaController.setAnchorView((ViewGroup) root);
        status = (TextView) findViewById(R.id.status_hls);
        requestsToServer = new RequestsToServer(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new PhoneState(this), PhoneStateListener.LISTEN_CALL_STATE);
        dialog = AppHelper.loadDialog(this);
        decorView = getWindow().getDecorView();
        // Cancelling the loading dialog stops every timer, so no further replay runs, and shows
        // the stream error text.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAllTimer();
                status.setText(getString(R.string.error_hls));
                status.setVisibility(View.VISIBLE);
            }
        });

        adFullScreen = new AdFullScreen(this,this,this);
        // myService stays null until the binding completes; showAd returns early while it is null.
        sConn = new ServiceConnection() {



            public void onServiceConnected(ComponentName name, IBinder binder) {
                myService = ((MyService.MyBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // The service is created on demand by BIND_AUTO_CREATE and unbound in onDestroy.
        bindService(new Intent(this, MyService.class), sConn,
                BIND_AUTO_CREATE);
        int nextId;
        int beforeId;
        // Neighbour indexes wrap around the list. For example, with 5 channels, index 4 gives next
        // 0 and before 3, and index 0 gives next 1 and before 4.
        if (indexChannel == data.channels.size() - 1) {
            nextId = 0;
            beforeId = indexChannel - 1;
        } else {
            if (indexChannel == 0) {
                nextId = indexChannel + 1;
                beforeId = data.channels.size() - 1;
            } else {
                nextId = indexChannel + 1;
                beforeId = indexChannel - 1;
            }
        }
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(nextId), data.channels.get(beforeId));
        // The programme is only requested when the intent carried a channel id; the answer arrives
        // in onReplyServer.
        if(idChannel!=null){
            requestsToServer.getProgramm(idChannel);
        }

    }

    /*
     * Shows the media controller on touch; the event is not consumed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mediaController.show();
                break;

        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player that already exists is rebuilt: it is released, then onSurfaceTextureAvailable
        // creates, prepares and attaches a new one on the current texture.
        if (player != null) {
            releasePlayer();
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        audioCapabilitiesReceiver.register();

    }

    @Override
    public void onPause() {
        super.onPause();
        // With background audio enabled, the player keeps running and is only marked as
        // backgrounded.
        if (!enableBackgroundAudio) {
            releasePlayer();
        } else {
            if (player != null) {
                player.setBackgrounded(true);
            }
        }
        audioCapabilitiesReceiver.unregister();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are stopped and the player released before the service bound in onCreate is
        // unbound.
        cancelAllTimer();
        releasePlayer();
        unbindService(sConn);
    }

    /**
     * Stops the stream replacement, the programme countdown and the buffering replay. The stream
     * replacement is also cancelled when playback becomes ready.
     */
    private void cancelAllTimer() {

        tvTimers.cancelTimer(TvTimers.CANCEL_REPLACE_STREEM);
        tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
        tvTimers.cancelTimer(TvTimers.CANCEL_BUFFERING_REPLAY_HLS);
    }


    // AudioCapabilitiesReceiver.Listener methods
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {

        // New or changed capabilities are only recorded. When the player exists and the
        // capabilities are unchanged, the player is taken out of the background instead.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
        } else if (player != null) {
            player.setBackgrounded(false);
        }


    }

    // Internal methods
    private Player.RendererBuilder getRendererBuilder() {
        // The builder reads contentUrl at this moment, so a changed URL only takes effect when a
        // new player is built.
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        return new HlsRendererBuilder(this, userAgent, contentUrl);

    }

    private void preparePlayer() {
        // Listeners and a new logging session are attached only when a player is created; an
        // existing player is reused.
        if (player == null) {
            player = new Player(getRendererBuilder());
            player.addListener(this);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(this);
            mediaController.setEnabled(true);
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);

        }
        // Prepare runs once per flag: it is set when a player is created and again by onError.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
    }

    private void releasePlayer() {
        // Safe to call with no player; the logging session ends together with the player.
        if (player != null) {
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Every state change makes the status visible first; IDLE and READY hide it again below.
        if (status.getVisibility() == View.GONE) {
            status.setVisibility(View.VISIBLE);
        }

        // Playback that has ended keeps the controller on screen and stops all timers.
        if (playbackState == Player.STATE_ENDED) {
            setSmallScreen();

            cancelAllTimer();
        }

        switch (playbackState) {
            case Player.STATE_IDLE:
                // Each IDLE state raises the attempt number, so the second IDLE since the last
                // channel switch shows 2 in the dialog.
                dialog.setMessage(String.format(getString(R.string.replay_hls), ++labelindex_loop));
                if (!dialog.isShowing()) dialog.show();
                if (status.getVisibility() == View.VISIBLE) status.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                status.setText(getString(R.string.buffering));
                // Buffering is only watched for channels that have alternate streams. The first
                // buffering creates the replay task from data.timeBuffering and arms it with
                // 60000; later buffering states only raise countBuffering on that task.
                if (data.channels.get(indexChannel).stream_array != null) {
                    if (tvTimers.bufferingReplayHls == null) {
                        tvTimers.bufferingReplayHls = tvTimers.getBufferingReplayHls(data.timeBuffering);
                    tvTimers.setBufferingReplayHlsTimer(60000);
                    } else
                        tvTimers.bufferingReplayHls.setCountBuffering(++countBuffering);

                }
                break;
            case Player.STATE_PREPARING:

                // The dialog is dismissed here only once index_loop is 1, meaning playback was
                // ready before or every alternate was tried.
                if (index_loop == 1) {
                    dialog.dismiss();
                    status.setVisibility(View.VISIBLE);
                    status.setText(getString(R.string.preparing));
                }

                break;
            case Player.STATE_READY:
                // READY cancels the pending stream replacement armed by onError and marks
                // index_loop as 1. Playback starts unless a full-screen ad is showing.
                tvTimers.cancelTimer(TvTimers.CANCEL_REPLACE_STREEM);
                dialog.dismiss();
                index_loop = 1;
                status.setText(getString(R.string.players));
                status.setVisibility(View.GONE);
                if( adFullScreen.isShow()){
                player.getPlayerControl().pause();
                } else {
                    player.getPlayerControl().start();
                }
                break;
            case Player.STATE_ENDED:
                status.setText(getString(R.string.end_hls));
                break;
            default:
                status.setVisibility(View.VISIBLE);
                status.setText("unknown");
                break;
        }
    }

    private void replayHls() {
        // Steps through stream_array. For example, with 2 entries and index_link 0, the calls use
        // entry 0, then entry 1, then the intent's content_link, and index_link goes back to 0. A
        // channel without alternates is rebuilt on the same URL.
        if (data.channels.get(indexChannel).stream_array != null) {
            if (index_link < data.channels.get(indexChannel).stream_array.length) {
                contentUrl = data.channels.get(indexChannel).stream_array[index_link];
                index_link++;
            } else if (data.channels.get(indexChannel).stream_array.length <= index_link) {
                index_loop = 1;
                index_link = 0;
                contentUrl = getIntent().getStringExtra("content_link");
            }
        }
        // The player is torn down and rebuilt on the new URL. The surface is attached again, the
        // controller is shown and the loop counter advances, so after the wrap it becomes 2.
        releasePlayer();
        preparePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        setSmallScreen();
        index_loop++;
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below SDK 18 the message is always "not supported"; otherwise the exception's reason
            // chooses between the unsupported-scheme and unknown messages.
            int stringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme
                    : R.string.drm_error_unknown;
            Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG).show();
        }

        // Any error, DRM or not, marks the player for a new prepare and arms a stream replacement
        // after 7000; READY cancels that timer if playback recovers first.
        playerNeedsPrepare = true;

        tvTimers.replaceStreemTask =  tvTimers.getrReplaceStreemTask();
        tvTimers.setReplaceStreemTimer(7000);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // In full-screen toggle mode a ratio of 0 turns off the frame's aspect fitting, so the
        // video fills the layout.
        if (mediaController.getIsToggleFullscreen()) {
            // disable the AspectRatioFrameLayout - gets the whole layout to use it
            videoFrame.setAspectRatio(0.0f);
        } else {
            // Only the first reported size is stored, since later calls find width already above
            // 0.
            if(this.width<=0){
                this.height = height;
                this.width = width;
                aspectRotation = pixelWidthHeightRatio;
            }

            // Example: 1280 by 720 with pixel ratio 1.0 gives 1.78; a height of 0 gives 1 and
            // avoids dividing by zero.
            videoAspectRatio =
                    height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            if (defaultAspectRatio == 0) {
                defaultAspectRatio = videoAspectRatio;
            }
            videoFrame.setAspectRatio(videoAspectRatio);
        }
    }


    private void setFullScreen() {
        mediaController.hide();
    }

    private void setSmallScreen() {
        mediaController.show(0);
    }

    // VideoControllerViewNew MediaPlayerControl
    @Override
    public boolean canPause() {
        // Always false.
        return false;
    }

    @Override
    public void zoomIn() {
        // Zooming uses the screen centre as the pivot; see TextureViewZoomIn.
        if (scaleX < 8) {
            TextureViewZoomIn(Utils.WIDTH_Video, Utils.HEIGHT_Video);

        }

    }

    @Override
    public void zoomOut() {
        if (scaleX > 0.3f) {
            TextureViewZoomOut(Utils.WIDTH_Video, Utils.HEIGHT_Video);

        }

    }

    @Override
    public boolean isPlaying() {
        // Needs a player to exist; it is not checked for null here.
        return player.getPlayerControl().isPlaying();
    }


    @Override
    public boolean nextChannel() {
// Moves to the previous index, wrapping from 0 to the last one. With 5 channels, index 0 becomes 4
// (next 0, before 3), and index 1 becomes 0 (next 1, before 4).
showAd();
        int nextId;
        int beforeId;
        if (indexChannel == 0) {
            indexChannel = data.channels.size() - 1;
            contentUrl = data.channels.get(indexChannel).stream;
            idChannel = data.channels.get(indexChannel).id;
            nextId = 0;
            beforeId = indexChannel - 1;
        } else {
            indexChannel = indexChannel - 1;
            contentUrl = data.channels.get(indexChannel).stream;
            idChannel = data.channels.get(indexChannel).id;
            nextId = indexChannel + 1;
            beforeId = (indexChannel == 0) ? data.channels.size() - 1 : indexChannel - 1;
        }
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(nextId), data.channels.get(beforeId));
        // The old player is released, and the surface callback then builds and prepares one for
        // the new contentUrl. Timers and attempt counters are reset and the new channel's
        // programme is requested. Always returns false.
        playerNeedsPrepare = true;
        releasePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        cancelAllTimer();
        index_loop = 0;
        labelindex_loop = 0;
        if (idChannel != null) {
            requestsToServer.getProgramm(idChannel);
        }
        return false;
    }

    @Override
    public boolean forwardChannel() {
        // Moves to the next index, wrapping from the last one to 0. With 5 channels, index 3
        // becomes 4 (next 0, before 3), and index 4 becomes 0 (next 1, before 4).
        showAd();
        int nextId;
        int beforeId;
        if (indexChannel == data.channels.size() - 1) {
            indexChannel = 0;
            contentUrl = data.channels.get(indexChannel).stream;
            idChannel = data.channels.get(indexChannel).id;
            nextId = indexChannel + 1;
            beforeId = data.channels.size() - 1;
        } else {
            indexChannel = indexChannel + 1;
            contentUrl = data.channels.get(indexChannel).stream;
            idChannel = data.channels.get(indexChannel).id;
            nextId = (data.channels.size() - 1 == indexChannel) ? 0 : indexChannel + 1;
            beforeId = indexChannel - 1;
        }
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(nextId), data.channels.get(beforeId));
        // The same rebuild and reset steps as in nextChannel, and it also always returns false.
        playerNeedsPrepare = true;
        releasePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        cancelAllTimer();
        index_loop = 0;
        labelindex_loop = 0;
        if (idChannel != null) {
            requestsToServer.getProgramm(idChannel);
        }
        return false;
    }


    private void TextureViewZoomIn(int width1, int height1) {
        int myX, myY;
        // At scale 1 or more, width grows by 0.05 and height by 0.15, stretching the picture
        // vertically. When the video is narrower than the screen (for example 1.33 against
        // 1920/1080 = 1.78), the pixel ratio is raised by 0.1 and sent to the player; otherwise
        // the step is counted in countNoZoom.
        if (scaleX >= 1f) {
            scaleX += 0.05f;
            scaleY += 0.15f;
            myX = width1 / 2;
            myY = height1 / 2;
            float res = (float) Utils.WIDTH_Video / Utils.HEIGHT_Video;
            if (videoAspectRatio < res) {
                player.onVideoSizeChanged(player.getFormat().width, player.getFormat().height, 0, aspectRotation + 0.1f);
                aspectRotation = aspectRotation + 0.1f;
            } else if (countNoZoom >= 0) countNoZoom++;

        } else {
            // Below scale 1, both axes grow evenly by 0.1.
            scaleX += 0.1f;
            scaleY += 0.1f;
            myX = width1 / 2;
            myY = height1 / 2;

        }
        // The scale is applied around the screen centre, replacing any earlier transform.
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, myX, myY);
        textureView.setTransform(matrix);

    }

    private void TextureViewZoomOut(int width1, int height1) {
        int myX, myY;
        // Reverses zoom-in. Steps counted in countNoZoom are used up first; once it is 0, the
        // pixel ratio is lowered by 0.1 while it is above 1 and sent to the player again.
        if (scaleX >= 1f) {
            if (countNoZoom == 0) {
                tempScaleX -= 0.05;
                if (aspectRotation > 1) {
                    aspectRotation = aspectRotation - 0.1f;
                    player.onVideoSizeChanged(player.getFormat().width, player.getFormat().height, 0, aspectRotation);
                }
                if (scaleX == tempScaleX) tempScaleX = 0;
            } else {
                countNoZoom--;
            }
            scaleX -= 0.05f;
            scaleY -= 0.15f;
            myX = width1 / 2;
            myY = height1 / 2;

        } else {
            // Below scale 1, both axes shrink evenly by 0.1.
            scaleX -= 0.1f;
            scaleY -= 0.1f;
            myX = width1 / 2;
            myY = height1 / 2;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, myX, myY);
        textureView.setTransform(matrix);

    }


    @Override
    public void start() {
        // While a full-screen ad is showing, a start request pauses playback instead.
        if( adFullScreen.isShow()){
            player.getPlayerControl().pause();
        } else {
            player.getPlayerControl().start();
        }


    }

    @Override
    public void pause() {
        player.getPlayerControl().pause();

    }

    @Override
    public String getCurrentText() {
        return currentText;
    }

    @Override
    public String getNextText() {
        return nextText;
    }

    @Override
    public void mute() {
        // Toggles audio: a track index of -1 means audio is off, so -1 selects track 0 and any
        // other value selects -1.
        if (player != null) {
            if (player.getSelectedTrack(Player.TYPE_AUDIO) == -1) {
                player.setSelectedTrack(Player.TYPE_AUDIO, 0);

            } else {
                player.setSelectedTrack(Player.TYPE_AUDIO, -1);

            }

        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }


    @Override
    public void toggleFullScreen() {
        // Sends the first recorded video size and the current pixel ratio back to the player.
        player.onVideoSizeChanged(width, height, 0, aspectRotation);

    }


    @Override
    public boolean isMute() {
        // Muted means no audio track is selected, which is index -1.
        return player.getSelectedTrack(Player.TYPE_AUDIO) == -1;
    }


    // SurfaceTextureListener implementation

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture s, int width, int height) {
        // Also called directly with the view's current texture, which may be null. In that case
        // the player is still built and prepared, but no surface is attached and play is not
        // requested.
        preparePlayer();

        if (player != null) {
            if (s != null) {
                player.setSurface(new Surface(s));
                player.setPlayWhenReady(true);

            }
        }


    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
        // Clears the surface, waiting until done, before the texture goes away. Returning true
        // lets the TextureView release the SurfaceTexture.
        if (player != null) player.blockingClearSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture s) {
    }


    @Override
    public void onReplyServer(Reader inputStreamReader, byte[] b) {
        Gson json = new Gson();
        // With a parsed programme, the current title is shown and the next text stays empty until
        // the first countdown tick fills it in.
        programm = json.fromJson(inputStreamReader, ModelProgramm.class);
        if (programm != null) {
            mediaController.updateProgramm(String.format(getString(R.string.current_programm), programm.current_programm), "");
            currentText = String.format(getString(R.string.current_programm), programm.current_programm);
            nextText = "";
            // Long.decode reads the start value and 180 is added, so "3600" gives 3780. Any
            // earlier countdown is cancelled before a new one is armed with 0 and 60000.
            programm.timerStartNexProgramm = Long.decode(programm.time_start_next_programm) + 180;
            tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
            tvTimers.downLoadProgramm = tvTimers.getDownLoadProgramm(programm.timerStartNexProgramm);
            tvTimers.setDownLoadProgrammTimer(0,60000);
        } else mediaController.updateProgramm("", "");
    }
 @Override
    public void onBackPressed() {
     // The caller receives RESULT_OK when the user leaves with the back button.
     setResult(Activity.RESULT_OK);
        finish();
    }



    @Override
    public void replaceStreem() {
        // Rebuilds the player on the next alternate URL.
        replayHls();
    }

    @Override
    public void HideElement() {

        // Hides the controller, then refreshes the texture image; any exception from that refresh,
        // including a null texture, is ignored.
        setFullScreen();
        try {
            textureView.getSurfaceTexture().updateTexImage();
        } catch (Exception e) {

        }

    }

    @Override
    public void DownLoadProgramm(int hours, int minutes) {
        // When no hours and no minutes are left, the countdown has run out, so the timer stops and
        // the programme is requested again.
        if (hours > 0 || minutes > 0) {
            String minutes1 = String.valueOf(minutes);
            String nextProgramm;
            // With hours left, the message shows hours, minutes and the title; otherwise it shows
            // only minutes and the title.
            if (hours > 0) {
                nextProgramm = String.format(getString(R.string.next_programm),
                        hours, minutes1, programm.next_programm);
            } else {
                nextProgramm = String.format(getString(R.string.next_programm_onle_minutes),
                        minutes1, programm.next_programm);
            }
            mediaController.updateProgramm("", nextProgramm);
            nextText = nextProgramm;
            // Each tick takes 60 off the countdown value that onReplyServer set.
            programm.timerStartNexProgramm =   programm.timerStartNexProgramm - 60;
        } else {
            tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
            requestsToServer.getProgramm(idChannel);
        }


    }

    @Override
    public void BufferingReplay(boolean b) {
        // true rebuilds the stream through replayHls; false stops the buffering timer and resets
        // the buffering count.
        if (b) {
            replayHls();
        } else {
            tvTimers.cancelTimer(TvTimers.CANCEL_BUFFERING_REPLAY_HLS);
            countBuffering = 0;
        }

    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Ringing and an active call both pause playback, and an idle line resumes it; nothing
        // happens while there is no player.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Телефон звонит
            if (player != null) player.getPlayerControl().pause();
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Телефон бездействует
            if (player != null) player.getPlayerControl().start();
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Телефон находится в режиме звонка
            if (player != null) player.getPlayerControl().pause();
        }
    }

    private void showAd() {
        // No ad is possible until the service is bound.
        if (myService == null) return;
        // If the ad screen shows an ad based on the service's answer, the service is flagged and
        // schedules its next step; otherwise a set show flag is cleared.
        if (adFullScreen.showAd(Activity.RESULT_OK, myService.showAd())) {
            myService.setFlagShowAd();
            myService.schedule();
        } else if (myService.getShowFlag()) {
            myService.setFlagNoShowAd();
        }
    }



    private void showShutdownDialog() {
        Calendar mCalendar = Calendar.getInstance();
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {



            }
        }, mCalendar.get(Calendar.HOUR), mCalendar.get(Calendar.MINUTE), true);//Yes 24 hour time
        mTimePicker.show();
    }

    @Override
    public void closeAd() {
        // Playback resumes when the ad closes; this needs a player to exist.
        player.getPlayerControl().start();
    }

    @Override
    public void showAD() {
    }
}
