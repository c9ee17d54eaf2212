/*
 * Shows a rectangle, placed and sized from slider data scaled by an aspect transform, that loops
 * through a list of images and videos one at a time. Each step advances a shared position,
 * wrapping to the first item, and hands the item to an image path or a video path on the UI
 * thread. Images become the background of a fresh child frame and are held by a countdown timer.
 * Videos go through a TextureView whose surface callback prepares the player, and the prepared
 * callback starts it. The next step comes from the timer's finish or, for a video with no positive
 * duration, from playback completion.
 */
package co.belsano.player.ui.legacy.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableMedia;
import co.belsano.player.model.legacy.xml.SerializableMediaSlider;
import co.belsano.player.ui.util.AudioUtil;
import co.belsano.player.ui.util.ColorUtilities;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.protyposis.android.mediaplayer.MediaPlayer;

import org.apache.log4j.Logger;

public class AxMediaSliderViewProtyposis extends FrameLayout implements TextureView.SurfaceTextureListener,IAxController, AXSoundController,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static Logger logger = Logger.getLogger(AxMediaSliderViewProtyposis.class);
	private AsyncTask asyncTask;
	private SerializableMediaSlider serializableMediaSlider;
	private List<SerializableMedia> mediaList = new ArrayList<SerializableMedia>();
	/**
	 * Starts at -1 so the first advance in playMedia lands on index 0.
	 */
	private int currentPosition = -1;
	/**
	 * Holds Start and Duration of the item now showing; countDownTimer reads Duration, and
	 * onCompletion checks it to decide which callback advances.
	 */
	private Media currentMedia = new Media();
	/**
	 * Kept so the previous Surface can be released once a new one is handed to the player.
	 */
	private Surface surface;
	private Item item;
	private MediaPlayer mediaPlayer;
	private Activity activity;

	private double percentageMediaSlider = 1.0;
	private TextureView mPreview;
	private CountDownTimer countDownTimer;

	private AspectTransform itemTransform;
	private int width;
	private int height;

	/**
	 * Image holder, rebuilt for each image so no earlier bitmap remains.
	 */
	private FrameLayout childFrameLayout;

	public AxMediaSliderViewProtyposis(Activity activity, SerializableMediaSlider serializableMediaSlider, AspectTransform transform, boolean playNow, Item item) {
		super(activity);

		this.serializableMediaSlider = serializableMediaSlider;
		this.item = item;

		mediaPlayer = new MediaPlayer();

		this.activity = activity;

		mPreview = new TextureView(this.activity);

		itemTransform = transform;

		if (this.serializableMediaSlider != null) {

			// The list is taken as is; if it is null, playMedia later does nothing.
			mediaList = serializableMediaSlider.Media;

			//Calculate the position and size by the ratio
			setX((int) (this.serializableMediaSlider.x * transform.ScaleWidthRatio));
			setY((int) (this.serializableMediaSlider.y * transform.ScaleHeightRatio));

			// With Width 800 and ScaleWidthRatio 0.5 the box is 400 pixels wide; the same ratios
			// place it through setX and setY above.
			width = (int) (this.serializableMediaSlider.Width * transform.ScaleWidthRatio);
			height = (int) (this.serializableMediaSlider.Height * transform.ScaleHeightRatio);

			LayoutParams params = new LayoutParams(width, height);

			this.setLayoutParams(params);

			if (this.serializableMediaSlider.Background != null) {
				this.setBackgroundColor(ColorUtilities.parseColor(this.serializableMediaSlider.Background.trim()));
			}

			if (playNow) {
				this.currentPosition = -1;
				playMedia();
			}
		}

	}

	private void playMedia() {

		if (mediaList != null) {
			try {

				// Advance before the lookup: with three items, position 2 becomes 3, which the
				// wrap below turns back to 0.
				this.currentPosition = this.currentPosition + 1;

				if (mediaList != null && mediaList.size() != 0 && this.currentPosition >= mediaList.size()) {
					this.currentPosition = 0;
				}

				// An empty list leaves the position at 0, the lookup throws, and the catch only
				// logs it, so nothing is scheduled.
				if (isImage(this.currentPosition)) {

					// Both paths change child views, so they run through runOnUiThread whatever
					// thread calls playMedia.
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playImage();
						}
					});

				} else {

					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playVideo();
						}
					});
				}

			} catch (Exception ex) {
				logger.error("AxMediaSliderView > ", ex);
			}

		}

	}

	private boolean isImage(int position) {
		// Any Type other than "image" is treated as a video, as is every item when the slider's
		// Media list is null.
		return serializableMediaSlider.Media != null && (serializableMediaSlider.Media.get(position).Type.equals("image"));
	}

	private void playImage() {
		try {

			// A video cut off by its timer would otherwise go on playing behind the image.
			mediaPlayer.reset();
			// Drops the TextureView or the previous image frame before the new frame is added.
			this.removeAllViews();

			childFrameLayout = new FrameLayout(this.activity);

			this.addView(childFrameLayout);

			// When this guard fails, no timer is armed and the loop stops here.
			if (mediaList != null && mediaList.size() > 0 && this.currentPosition < mediaList.size()) {

				MediaResource mediaResource;
				String filePath = MediaManager.getInstance(activity).getPath(this.mediaList.get(this.currentPosition).MediaId);
				File file = new File(filePath);

				if (file.exists()) {

					currentMedia.Duration = mediaList.get(currentPosition).Duration;

					// Any Stretch other than "uniform" fills the whole box; "uniform" sizes the
					// frame from the file's own dimensions.
					if (!serializableMediaSlider.Stretch.equals("uniform")) {
						childFrameLayout.setLayoutParams(new LayoutParams(width, height));
					} else {

						mediaResource = MediaManager.getInstance(getContext()).getMediaResource(mediaList.get(currentPosition).MediaId);

						if (mediaResource.Width != 0 && mediaResource.Height != 0) {
							// The frame gets the native size times the transform's ratios, for
							// example 1920 by 1080 at ratios of 0.25 gives 480 by 270, offset by
							// the pivot margins.
							AspectTransform transform = AspectTransform.getTransform(width, height, mediaResource.Width, mediaResource.Height,
									serializableMediaSlider.Stretch);

							LayoutParams params = new LayoutParams((int) (mediaResource.Width * transform.ScaleWidthRatio),
									(int) (mediaResource.Height * transform.ScaleHeightRatio));
							params.leftMargin = transform.PivotX;
							params.topMargin = transform.PivotY;

							childFrameLayout.setLayoutParams(params);
						} else {
							// An unknown native size falls back to the full box.
							childFrameLayout.setLayoutParams(new LayoutParams(width, height));
						}
					}

					try {
						// The bitmap is decoded at the box size and set as the frame's background,
						// so the frame's layout params decide how it is stretched.
						Glide.with(getContext()).asBitmap().load(file).into(new CustomTarget<Bitmap>(width, height) {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

								if (!resource.isRecycled()) {
									childFrameLayout.setBackground(new BitmapDrawable(getResources(), resource));
								}
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
								// Glide has cleared the bitmap, so the frame stops drawing it and
								// shows the placeholder instead.
								childFrameLayout.setBackground(placeholder);
							}
						});


					} catch (Exception ex) {
						logger.error("", ex);
					}

				} else {
					// A missing image file is held for one second before advancing, as a missing video is.
					currentMedia.Duration = 1;
				}

				// Runs for found and missing files alike, so the loop keeps moving.
				this.countDownTimer();
			}

		} catch (Exception ex) {
			logger.error("AxMediaSliderView > ", ex);

		}
	}

	private void playVideo() {
		try {

			// Listeners are set again each time because onSurfaceTextureAvailable removes the
			// texture listener once preparing begins.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mPreview.setSurfaceTextureListener(this);

			this.removeAllViews();
			// Once the attached TextureView has a surface, onSurfaceTextureAvailable loads the
			// file.
			this.addView(mPreview);
		} catch (Exception ex) {
			logger.error("AxMediaSliderView > ", ex);
			// A failure skips straight to the next item.
			playMedia();
		}
	}

	private void countDownTimer() {
		int duration = this.currentMedia.Duration;

		// Duration is in seconds: 10 gives a 10000 ms timer; ticks do nothing, and only onFinish
		// advances.
		countDownTimer = new CountDownTimer(duration * 1000, 1000) {

			@Override
			public void onTick(long mills) {
			}

			@Override
			public void onFinish() {
				try {
					playMedia();
				} catch (Exception ex) {
					logger.error("AxMediaSliderView > ", ex);
				}

			}
		};

		// A zero duration skips the timer and advances at once.
		if (duration != 0) {

			countDownTimer.start();
		} else {
			playMedia();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
		try {

			// Returns the player to its idle state so a new data source can be set, stopping any
			// earlier video.
			mediaPlayer.reset();

			if (mediaList != null && mediaList.size() > 0 && this.currentPosition < mediaList.size()) {
				String filePath = MediaManager.getInstance(activity).getPath(this.mediaList.get(this.currentPosition).MediaId);
				File file = new File(filePath);

				if (file.exists()) {

					mediaPlayer.setDataSource(activity, Uri.fromFile(file));

					Surface previousSurface = surface;
					// The new surface is handed to the player before the old one is released, so
					// the player never draws to a released surface.
					surface = new Surface(surfaceTexture);

					mediaPlayer.setSurface(surface);
					if (previousSurface != null) {
						previousSurface.release();
					}

					mediaPlayer.prepareAsync();
					// Later texture callbacks no longer reload the file while this one prepares.
					mPreview.setSurfaceTextureListener(null);

				} else {
					currentMedia.Duration = 1;
					countDownTimer();
				}

			}

		} catch (Exception ex) {
			logger.error("AxMediaSliderView > ", ex);

		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	@Override
	public void onPrepared(MediaPlayer player) {

		try {
			// Copied now so the timer and onCompletion see this video's values.
			currentMedia.Start = mediaList.get(currentPosition).Start;
			currentMedia.Duration = mediaList.get(currentPosition).Duration;

			if (currentMedia.Start != 0) {
				// Start is in seconds: 5 seeks to 5000 ms before playback begins.
				mediaPlayer.seekTo(currentMedia.Start * 1000);//seconds
			}

			if (!serializableMediaSlider.Stretch.equals("uniform")) {

				mPreview.setLayoutParams(new LayoutParams(width, height));

			} else {

				MediaResource mediaResource;
				mediaResource = MediaManager.getInstance(getContext()).getMediaResource(mediaList.get(currentPosition).MediaId);

				AspectTransform transform = AspectTransform.getTransform(width, height, mediaResource.Width, mediaResource.Height,
						serializableMediaSlider.Stretch);
				if (mediaResource.Width != 0 && mediaResource.Height != 0) {

					LayoutParams params = new LayoutParams((int) (mediaResource.Width * transform.ScaleWidthRatio),
							(int) (mediaResource.Height * transform.ScaleHeightRatio));
					params.leftMargin = transform.PivotX;
					params.topMargin = transform.PivotY;

					mPreview.setLayoutParams(params);
				} else {
					mPreview.setLayoutParams(new LayoutParams(width, height));
				}

			}

			mediaPlayer.start();

			// A Duration of 10 arms a 10000 ms timer that cuts the video off; zero or less lets it
			// run to its end.
			if (currentMedia.Duration > 0) {
				this.countDownTimer();
			}

		} catch (Exception ex) {
			logger.error("AxMediaSliderView > ", ex);
		}

	}

	@Override
	public void releaseResources() {
		// Only the async task is cancelled here; the player and timer are left to stop().
		if (this.asyncTask != null) {
			this.asyncTask.cancel(true);
		}
	}

	@Override
	public void updateVolumeMedia(boolean mute) {
		if (this.mediaPlayer != null) {
			if (mute) {
				this.mediaPlayer.setVolume(0, 0);
			} else if (item != null && item.Volume != 0) {
				float currentVolume = AudioUtil.getVolumeMedia(item.Volume);
				this.mediaPlayer.setVolume(currentVolume, currentVolume);
			}
		}
	}

	@Override
	public void play() {
		// Restarts the loop from the first item.
		this.currentPosition = -1;
		playMedia();
	}

	@Override
	public void stop() {
		try {
			this.mediaPlayer.release();

			// Cancelling the last armed timer keeps a pending finish from advancing the loop.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		} catch (Exception ex) {
			logger.info(ex + "");
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// A positive Duration has armed a timer that advances instead.
		if (currentMedia.Duration <= 0) {
			playMedia();
		}
	}
}
