/*
 * Shows one video item as a positioned texture view and plays it with a MediaPlayer tied to the
 * view's surface. The constructor stores the item's settings and sizes the view. Nothing plays
 * until the surface texture becomes available; that callback builds a fresh player, points it at
 * the media file and prepares it asynchronously. Once prepared, onPrepared applies looping, start
 * offset and volume and starts playback. The player and surface are shared fields released
 * together by releaseResources, which runs on surface destruction and before each new player is
 * built, and a click forwards the video's action to the listener given to setListener.
 */
package co.belsano.player.ui.legacy.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import org.apache.log4j.Logger;

@SuppressLint("ViewConstructor")
public class AxVideoView extends TextureView implements AXVideoController, AXSoundController, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener , MediaPlayer.OnCompletionListener, View.OnClickListener{
    private static Logger logger = Logger.getLogger(AxVideoView.class);

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private IAxControl iAxControl;
    /**
     * When true the player is muted in onPrepared and updateVolumeMedia; when false the item's own
     * volume is applied.
     */
    private boolean audioChannelActivated;
    /**
     * Never null after construction: a null action becomes the empty string, and both "" and
     * "none" mean the view has no click handling.
     */
    private String action;
    private boolean isCustom;
    private SerializableVideo serializableVideo;
    private AspectTransform itemTransform;
    /**
     * Pixel size computed in prepareControl; it stays 0 when the non-custom branch finds no media
     * resource.
     */
    private int width;
    private int height;
    private Item item;

    public AxVideoView(Activity context, SerializableVideo serializableVideo, boolean isCustom, AspectTransform itemTransform, Item item, boolean audioChannelActivated) {
        super(context);

        this.setSurfaceTextureListener(this);
        action = (serializableVideo.Action == null) ? "" : serializableVideo.Action;
        // The click listener is attached only for a real action, so a view without one is not made
        // clickable.
        if (!action.equals("none") && !action.equals("")) {
            setOnClickListener(this);
        }
        this.serializableVideo = serializableVideo;
        this.isCustom = isCustom;
        this.itemTransform = itemTransform;
        this.item = item;
        this.audioChannelActivated = audioChannelActivated;

        // Layout reads every field assigned above, so it must run last.
        prepareControl();
    }

    /**
     * Places the view at the item-scaled x and y and sets its layout params. Custom videos use
     * their stored size scaled by the item transform; other videos fit the media's native size
     * into the item area using the item's stretch mode.
     */
    private void prepareControl() {
        if (serializableVideo != null) {
            setX((int)(serializableVideo.x * itemTransform.ScaleWidthRatio));
            setY((int)(serializableVideo.y * itemTransform.ScaleHeightRatio));

            if (isCustom) {
                // With Width 640 and ScaleWidthRatio 1.5, width is 960; the int cast drops any
                // fraction.
                width = (int)(serializableVideo.Width * itemTransform.ScaleWidthRatio);
                height = (int)(serializableVideo.Height * itemTransform.ScaleHeightRatio);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = itemTransform.PivotX;
                layoutParams.topMargin = itemTransform.PivotY;
                this.setLayoutParams(layoutParams);
            }
            else {
                MediaManager mediaManager = MediaManager.getInstance(getContext());
                MediaResource mediaResource = mediaManager.getMediaResource(serializableVideo.MediaId);

                // Without a known media resource no layout params are set and width and height
                // stay 0.
                if (mediaResource != null) {

                    int bitmapWidth = mediaResource.Width;
                    int bitmapHeight = mediaResource.Height;

                    AspectTransform bitmapTransform = AspectTransform.getTransform(itemTransform.Width, itemTransform.Height, bitmapWidth, bitmapHeight, item.Stretch);

                    // A media dimension of 0 falls back to the serialized size scaled by the item
                    // transform, and the margins below use the matching pivot, so each axis picks
                    // its source on its own.
                    width = (int)((mediaResource.Width != 0) ? mediaResource.Width * bitmapTransform.ScaleWidthRatio : serializableVideo.Width * itemTransform.ScaleWidthRatio);
                    height = (int)((mediaResource.Height != 0) ? mediaResource.Height * bitmapTransform.ScaleHeightRatio : serializableVideo.Height * itemTransform.ScaleHeightRatio);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.leftMargin = (mediaResource.Width != 0) ? bitmapTransform.PivotX : itemTransform.PivotX;
                    layoutParams.topMargin = (mediaResource.Height != 0) ? bitmapTransform.PivotY : itemTransform.PivotY;

                    this.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Shows a long toast at the top of the screen when what is 1 and extra is 9100, and logs every
     * error except those with what -38. Returning false lets MediaPlayer go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(what == 1 && extra == 9100){
            Toast myToast = Toast.makeText(getContext(), R.string.video_resolution_not_supported, Toast.LENGTH_LONG);
            myToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,0);
            myToast.show();
        }
        if(what != -38){
            logger.error("what: " + what + " extra: " + extra);
        }
        return false;
    }

    /**
     * Releases the player before the surface it renders to, and nulls both so that a repeated
     * call, or the next onSurfaceTextureAvailable, finds no stale objects.
     */
    @Override
    public void releaseResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Stores the new flag for the next prepare and applies it at once only while playing: muted
     * when set, otherwise the item volume through AudioUtil. An item volume of 0 leaves the
     * current player volume unchanged.
     */
    @Override
    public void updateVolumeMedia(boolean newAudioChannelActivated) {
        this.audioChannelActivated = newAudioChannelActivated;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (audioChannelActivated) {
                mediaPlayer.setVolume(0, 0);
            } else {
                if (item != null && item.Volume != 0)
                {
                    float volume = AudioUtil.getVolumeMedia(item.Volume);
                    mediaPlayer.setVolume(volume, volume);
                }
            }
        }
    }

    /**
     * Runs after prepareAsync completes; if any step throws, the error is logged and start is not
     * reached.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (serializableVideo.Loop) {
                mediaPlayer.setLooping(true);
            }

            // The start seek happens only when the stream reports a video size; media without one
            // skips the seek.
            if (mediaPlayer.getVideoWidth() != 0 && mediaPlayer.getVideoHeight() != 0) {
                if (serializableVideo.Start != 0) {
                    // Start is in seconds and seekTo takes milliseconds, so Start 5 seeks to 5000.
                    mediaPlayer.seekTo(serializableVideo.Start * 1000);
                } else {
                    mediaPlayer.seekTo(0);
                }
            }
            if (audioChannelActivated) {
                mediaPlayer.setVolume(0, 0);
            } else {
                if (item != null && item.Volume != 0)
                {
                    float volume = AudioUtil.getVolumeMedia(item.Volume);
                    mediaPlayer.setVolume(volume, volume);
                }
            }

            mediaPlayer.start();
        } catch (Exception ex) {
            logger.error("axVideoView> error en onPrepared", ex);
        }
    }

    /**
     * Builds a new player every time a surface appears, calling releaseResources first so any
     * earlier player and surface are freed. Listeners are attached only after the data source is
     * set. prepareAsync returns at once and leaves starting to onPrepared. A missing file is only
     * logged and the view stays blank.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Context context = null;
        try {
            context = getContext();

            if (context != null) {
                releaseResources();
                mediaPlayer = new MediaPlayer();
                surface = new Surface(surfaceTexture);

                mediaPlayer.setSurface(surface);

                String path = MediaManager.getInstance(context).getPath(serializableVideo.MediaId);
                File mediaFile = new File(path);

                if (mediaFile.exists()) {
                    Uri mediaUri = Uri.fromFile(mediaFile);
                    mediaPlayer.setDataSource(context, mediaUri);

                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                } else {
                    logger.error("Error video file missing");
                }
            }
        } catch (Exception ex) {
            logger.error("error setting the surface in videoView", ex);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseResources();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    public void setListener(IAxControl listener) {
        this.iAxControl = listener;
    }

    /**
     * Rechecks the action, then reports the video's Id, the item's ItemId and the action to the
     * listener; any exception is logged and not rethrown.
     */
    @Override
    public void onClick (View view) {
        try {
            String id = serializableVideo.Id;

            if (!action.equals("none") && !action.equals("")) {
                iAxControl.onControlActionClick(id, item.ItemId, action);
            }
        }
        catch (Exception ex) {
            logger.error("", ex);
        }
    }
}
