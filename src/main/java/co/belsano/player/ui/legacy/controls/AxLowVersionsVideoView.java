/*
 * Plays a local video file through a MediaPlayer rendered onto this TextureView, placed by the
 * item's layout rules. The constructor creates the player, registers for surface events and sizes
 * the view. Preparation only begins once the texture surface is available. The file is then loaded
 * asynchronously, and onPrepared starts playback with optional looping and a start offset. stop()
 * releases the player for good. Volume, click forwarding and error reporting hang off the same
 * player and the item's settings.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableVideo;
import co.belsano.player.ui.util.AudioUtil;

import java.io.File;

import net.protyposis.android.mediaplayer.MediaPlayer;

import org.apache.log4j.Logger;

public class AxLowVersionsVideoView extends TextureView
        implements IAxController, AXSoundController, TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {
    private static Logger logger = Logger.getLogger(AxLowVersionsVideoView.class);
    private IAxControl iAxControl;
    private String action;

    /**
     * Null after stop(); the surface and volume callbacks check for that before using it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Wrapper around the TextureView's SurfaceTexture, created when the texture becomes available
     * and released when it is destroyed.
     */
    private Surface surface;
    private SerializableVideo serializableVideo;
    private AspectTransform itemTransform;
    private Item item;
    private boolean isCustom;
    private int width, height;

    /**
     * Creates no player and registers no surface listener, so an instance built this way shows no
     * video.
     */
    public AxLowVersionsVideoView(Context context) {
        super(context);
    }

    public AxLowVersionsVideoView(Activity context, SerializableVideo video,
                           boolean isThisCustom, AspectTransform trf, Item item) {

        super(context);
        // Playback cannot start until the texture exists, so onSurfaceTextureAvailable drives
        // preparation.
        setSurfaceTextureListener(this);
        action = video.Action == null ? "" : video.Action;

        if (!action.equals("none") && !action.equals(""))
            setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        this.serializableVideo = video;
        this.isCustom = isThisCustom;
        this.itemTransform = trf;
        this.item = item;

        prepareControl();
    }

    private void prepareControl() {
        if (serializableVideo != null) {
            setX((int) (serializableVideo.x * itemTransform.ScaleWidthRatio));
            setY((int) (serializableVideo.y * itemTransform.ScaleHeightRatio));

            // Custom layouts use the XML size; otherwise the size is fitted to the real media
            // dimensions through AspectTransform using the item's Stretch.
            if (isCustom) {
                width = (int) (serializableVideo.Width * itemTransform.ScaleWidthRatio);
                height = (int) (serializableVideo.Height * itemTransform.ScaleHeightRatio);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.leftMargin = itemTransform.PivotX;
                lp.topMargin = itemTransform.PivotY;
                setLayoutParams(lp);
            } else {
                MediaResource resource = MediaManager.getInstance(getContext())
                        .getMediaResource(serializableVideo.MediaId);

                int wResource = resource.Width;
                int hResource = resource.Height;

                AspectTransform finalObj = AspectTransform.getTransform(itemTransform.Width,
                        itemTransform.Height, wResource, hResource, item.Stretch);

                // Each axis falls back to the XML size and item ratio when the resource reports 0,
                // e.g. resource width 1920 with finalObj ratio 0.5 gives 960, while a width of 0
                // with XML width 400 and item ratio 1.5 gives 600.
                width = (int) ((resource.Width != 0 ? resource.Width : serializableVideo.Width)
                        * (resource.Width != 0 ? finalObj.ScaleWidthRatio : itemTransform.ScaleWidthRatio));

                height = (int) ((resource.Height != 0 ? resource.Height : serializableVideo.Height)
                        * (resource.Height != 0 ? finalObj.ScaleHeightRatio : itemTransform.ScaleHeightRatio));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.leftMargin = (resource.Width != 0 ? finalObj.PivotX : itemTransform.PivotX);
                lp.topMargin = (resource.Height != 0 ? finalObj.PivotY : itemTransform.PivotY);
                setLayoutParams(lp);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // error 1 / 9100: the video resolution is not supported
        if (what == 1 && extra == 9100) {

            Toast toast = Toast.makeText(getContext(), R.string.video_resolution_not_supported, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
        // -38 (invalid state) is not logged
        if (what != -38) {
            logger.error("what: " + what + " extra: " + extra);
        }
        // Returning false reports the error as not handled.
        return false;
    }

    @Override
    public void updateVolumeMedia(boolean isMute) {
        if (mediaPlayer != null) {
            if (isMute) {
                mediaPlayer.setVolume(.0f, .0f);
            } else {

                // Unmuting applies the item's volume only when it is non-zero; with Volume 0 the
                // player keeps its current level.
                if (item != null && item.Volume != 0) {
                    float volume = AudioUtil.getVolumeMedia(item.Volume);
                    mediaPlayer.setVolume(volume, volume);
                }
            }
        }
    }

    private void prepareVideo() {
        try {
            // reset returns the player to its idle state so a new data source can be set; if the
            // file is missing the player stays idle and nothing plays.
            mediaPlayer.reset();

            File file = new File(MediaManager.getInstance(getContext())
                    .getPath(serializableVideo.MediaId));

            if (file.exists()) {
                mediaPlayer.setDataSource(getContext(), Uri.fromFile(file));
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Preparation runs asynchronously, and onPrepared starts playback once it
                // finishes.
                mediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();

            if (serializableVideo.Loop)
                mp.setLooping(true);

            // Seeking waits for real video dimensions; Start is in seconds, so Start 5 seeks to
            // 5000 ms after playback has begun.
            if (mp.getVideoWidth() != 0 &&
                    mp.getVideoHeight() != 0 &&
                    serializableVideo.Start != 0)
                mp.seekTo(serializableVideo.Start * 1000);
        } catch (Exception ex) {
            logger.error("axVideoView> error en onPrepared", ex);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Releasing and nulling the player turns later surface callbacks and volume changes
            // into no-ops, so this view cannot play again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void play() {

    }

    @Override
    public void releaseResources() {

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Same layout rebuild as the image control: scaled size kept, margins dropped, non-custom
        // videos centred.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        if (!isCustom)
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        setLayoutParams(lp);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // After stop() the player is null and the new surface is ignored.
        if (mediaPlayer != null) {
            this.surface = new Surface(surface);
            mediaPlayer.setSurface(this.surface);
            prepareVideo();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the Surface wrapper is released here; the player is left as it is.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setListener(IAxControl iAxControl) {
        this.iAxControl = iAxControl;
    }

    @Override
    public void onClick(View view) {
        try {
            String controlId = serializableVideo.Id;
            if (!action.equals("none") && !action.equals(""))
                iAxControl.onControlActionClick(controlId, item.ItemId, action);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
}
