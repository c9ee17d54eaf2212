/*
 * Plays the images and videos of a serialized media slider one after another in a loop, inside a
 * FrameLayout placed and sized by an AspectTransform. playMedia moves to the next index, wrapping
 * to 0, and hands off on the UI thread to playImage or playVideo. An image is shown with Glide and
 * a MediaCountDownTimer calls playMedia again after its Duration. A video goes from the
 * TextureView's surface callback to prepareMediaPlayer, then to an async prepare and onPrepared,
 * which starts playback and arms a timer when Duration is positive. Otherwise onCompletion or
 * onError advance. currentMedia.Duration is the shared flag that decides whether the timer or the
 * player callbacks move the slider on.
 */
package co.belsano.player.ui.legacy.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableMedia;
import co.belsano.player.model.legacy.xml.SerializableMediaSlider;
import co.belsano.player.ui.util.AudioUtil;
import co.belsano.player.ui.util.ColorUtilities;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressLint("ViewConstructor")
public class AxMediaSliderView extends FrameLayout
		implements TextureView.SurfaceTextureListener, IAxController, AXSoundController,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	static final Logger logger = Logger.getLogger(AxMediaSliderView.class);
	private final SerializableMediaSlider serializableMediaSlider;
	private final MediaPlayer mediaPlayer;
	private final TextureView mPreview;
	private final Activity activity;
	private final Item item;
	/**
	 * Starts at -1 so the first playMedia call increments it to index 0.
	 */
	private int currentPosition = -1;
	private CountDownTimer countDownTimer;
	private List<SerializableMedia> mediaList = new ArrayList<>();
	/**
	 * Start and Duration of the item now on screen, in seconds. Duration is reset to 0 while a
	 * video prepares and set to 1 for a missing file.
	 */
	private final Media currentMedia = new Media();
	private int height, width;
	/**
	 * Kept so the previous Surface can be released once a new one replaces it on the player.
	 */
	private Surface surface;

	/*
        MediaPlayer play media on the view
     */
	public AxMediaSliderView(
			Activity activity,
			SerializableMediaSlider serializableMediaSlider,
			AspectTransform aspectTransform,
			MediaPlayer mediaPlayer,
			Item item,
			boolean mute) {
		super(activity);
		this.serializableMediaSlider = serializableMediaSlider;
		this.mediaPlayer = mediaPlayer;
		this.activity = activity;
		this.item = item;
		mPreview = new TextureView(activity);

		// With a null slider the view stays empty and nothing ever plays.
		if (serializableMediaSlider != null) {
			mediaList = serializableMediaSlider.Media;
			this.setX((int) (serializableMediaSlider.x * aspectTransform.ScaleWidthRatio));
			this.setY((int) (serializableMediaSlider.y * aspectTransform.ScaleHeightRatio));
			width = (int) (serializableMediaSlider.Width * aspectTransform.ScaleWidthRatio);
			height = (int) (serializableMediaSlider.Height * aspectTransform.ScaleHeightRatio);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
			layoutParams.leftMargin = aspectTransform.PivotX;
			layoutParams.topMargin = aspectTransform.PivotY;
			this.setLayoutParams(layoutParams);

			if (serializableMediaSlider.Background != null) {
				this.setBackgroundColor(ColorUtilities.parseColor(serializableMediaSlider.Background.trim()));
			}

			currentPosition = -1;
			playMedia();
		}
	}

	final void playMedia() {
		// A null list stops the cycle; nothing is scheduled again.
		if (mediaList == null) {
			return;
		}

		try {
			currentPosition = currentPosition + 1;

			// With 3 items the index runs 0, 1, 2, then 3 wraps to 0. With an empty list it keeps
			// growing, isImage is false, and prepareMediaPlayer's size guard then plays nothing.
			if (mediaList.size() != 0 && currentPosition >= mediaList.size()) {
				currentPosition = 0;
			}

			if (isImage(currentPosition)) {
				activity.runOnUiThread(this::playImage);
			} else {
				activity.runOnUiThread(this::playVideo);
			}

		} catch (Exception e) {
			logger.error("AxMediaSliderView > ", e);
		}
	}

	private boolean isImage(int _currentPosition) {
		// Reads the slider's own Media list, which the constructor also stored as mediaList. An
		// out-of-range index or any type other than "image" counts as video.
		return serializableMediaSlider.Media != null
				&& _currentPosition < serializableMediaSlider.Media.size()
				&& serializableMediaSlider.Media.get(_currentPosition).Type.equals("image");
	}

	private void playImage() {
		try {
			// A video cut off by its timer would otherwise go on playing behind the image.
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			// The previous image or texture view is removed before the new image view goes in.
			this.removeAllViews();
			ImageView imageView = new ImageView(activity);
			this.addView(imageView);

			if (mediaList != null && mediaList.size() > 0 && currentPosition < mediaList.size()) {
				final String path = MediaManager.getInstance(activity).getPath(mediaList.get(currentPosition).MediaId);
				File myImageFile = new File(path);

				if (!myImageFile.exists()) {
					currentMedia.Duration = 1; // go to the next media after one second
				} else {
					currentMedia.Duration = mediaList.get(currentPosition).Duration;

					// Any Stretch other than "uniform" fills the whole slot. "uniform" sizes and
					// offsets the image from the file's stored dimensions, and falls back to the
					// full slot when either dimension is 0.
					if (!serializableMediaSlider.Stretch.equals("uniform")) {
						imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
					} else {
						MediaResource mediaResource = MediaManager.getInstance(getContext())
								.getMediaResource(mediaList.get(currentPosition).MediaId);

						if (mediaResource.Width != 0 && mediaResource.Height != 0) {

							AspectTransform aspectTransform = AspectTransform.getTransform(
									width,
									height,
									mediaResource.Width,
									mediaResource.Height,
									serializableMediaSlider.Stretch);

							int scaledWidth = (int) (mediaResource.Width * aspectTransform.ScaleWidthRatio);
							int scaledHeight = (int) (mediaResource.Height * aspectTransform.ScaleHeightRatio);

							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
							layoutParams.leftMargin = aspectTransform.PivotX;
							layoutParams.topMargin = aspectTransform.PivotY;

							imageView.setLayoutParams(layoutParams);
						} else {
							imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
						}
					}

					Context context = getContext();
					Glide
							.with(context)
							.load(myImageFile)
							.into(imageView);
				}

				// The timer is armed whether or not the file exists, so a missing image is skipped
				// after one second.
				countDownTimer();
			}
		} catch (Exception e) {
			logger.error("AxMediaSliderView > ", e);
		}
	}

	// Plays the video on a TextureView
	private void playVideo() {
		try {
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

			// Playback begins only when the texture's surface becomes available, which follows the
			// addView below.
			mPreview.setSurfaceTextureListener(this);

			this.removeAllViews();
			this.addView(mPreview);
		} catch (Exception e) {
			logger.error("AxMediaSliderView > ", e);
			// If setup throws, the slider moves straight on to the next item.
			playMedia();
		}
	}

	private void countDownTimer() {
		// Runs on the UI thread. A Duration of 0 or less arms nothing, leaving the advance to the
		// player callbacks.
		activity.runOnUiThread(() -> {
			if (currentMedia.Duration > 0) {
				// Duration in seconds becomes milliseconds, so 5 gives a 5000 ms timer that ticks
				// each second.
				countDownTimer = new MediaCountDownTimer(AxMediaSliderView.this, currentMedia.Duration * 1000, 1000);
				countDownTimer.start();
			}
		});
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
		try {
			Surface previousSurface = surface;
			// The new surface is attached before the old one is released, so the player never
			// holds a released surface.
			surface = new Surface(surfaceTexture);
			mediaPlayer.setSurface(surface);
			if (previousSurface != null) {
				previousSurface.release();
			}
			prepareMediaPlayer();
		} catch (Exception e) {
			logger.error("AxMediaSliderView > ", e);
		}
	}

	private void prepareMediaPlayer() {
		try {
			// Resetting returns the player to its idle state, which setDataSource requires when
			// the player is reused for the next video.
			mediaPlayer.reset();
			// No timer is armed for this video until onPrepared.
			currentMedia.Duration = 0;

			if (mediaList != null && mediaList.size() > 0 && currentPosition < mediaList.size()) {

				String path = MediaManager.getInstance(activity).getPath(mediaList.get(currentPosition).MediaId);
				final File mFile = new File(path);

				if (mFile.exists()) {
					mediaPlayer.setDataSource(activity, Uri.fromFile(mFile));
					// Preparation is asynchronous; onPrepared or onError continues the cycle.
					mediaPlayer.prepareAsync();
				} else {
					currentMedia.Duration = 1; // go to the next media after one second
					countDownTimer();
				}
			}
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		try {
			currentMedia.Start = mediaList.get(currentPosition).Start;
			currentMedia.Duration = mediaList.get(currentPosition).Duration;

			// Start is in seconds, so Start 3 seeks to 3000 ms.
			if (currentMedia.Start != 0) {
				mediaPlayer.seekTo(currentMedia.Start * 1000);
			}

			if (!serializableMediaSlider.Stretch.equals("uniform")) {
				this.mPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			} else {
				MediaResource mediaResource = MediaManager.getInstance(getContext()).getMediaResource(mediaList.get(currentPosition).MediaId);

				// Uses the same "uniform" sizing rule as playImage, applied to the texture view.
				AspectTransform aspectTransform = AspectTransform.getTransform(
						width,
						height,
						mediaResource.Width,
						mediaResource.Height,
						serializableMediaSlider.Stretch);

				if (mediaResource.Width != 0 && mediaResource.Height != 0) {

					int scaledWidth = (int) (mediaResource.Width * aspectTransform.ScaleWidthRatio);
					int scaledHeight = (int) (mediaResource.Height * aspectTransform.ScaleHeightRatio);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
					layoutParams.leftMargin = aspectTransform.PivotX;
					layoutParams.topMargin = aspectTransform.PivotY;

					this.mPreview.setLayoutParams(layoutParams);
				} else {
					this.mPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				}
			}

			mediaPlayer.start();

			// With Duration 0 the video plays to its end and onCompletion advances; a positive
			// Duration cuts it off by timer.
			if (currentMedia.Duration > 0) {
				countDownTimer();
			}
		} catch (Exception e) {
			logger.error("AxMediaSliderView > ", e);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// A positive Duration has armed a timer that advances instead.
		if (currentMedia.Duration <= 0) {
			playMedia();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

		// This specific what/extra pair shows a resolution-not-supported toast before the usual
		// error handling.
		if (what == 1 && extra == 9100) {
			String strResolutionError = getContext().getString(R.string.video_resolution_not_supported);
			Toast toast = Toast.makeText(getContext(), strResolutionError, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
		// Errors with what -38 are neither logged nor used to advance.
		if (what != -38) {
			logger.error("what: " + what + " extra: " + extra);
			// A positive Duration has armed a timer that advances instead.
			if (currentMedia.Duration <= 0) {
				playMedia();
			}
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the view release the texture itself when it is destroyed.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void play() {
	}

	@Override
	public void releaseResources() {
		// The listener is detached first so a later surface callback does not reach the released
		// player.
		mPreview.setSurfaceTextureListener(null);
		mediaPlayer.release();
	}

	@Override
	public void updateVolumeMedia(boolean isMute) {
		if (mediaPlayer != null) {
			if (isMute) {
				mediaPlayer.setVolume(0, 0);
			} else if (item != null && item.Volume != 0) {
				float volume = AudioUtil.getVolumeMedia(item.Volume);
				mediaPlayer.setVolume(volume, volume);
			}
		}
	}

	@Override
	public void stop() {
		// Cancelling the timer stops a pending advance from calling playMedia after the player is
		// released.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
