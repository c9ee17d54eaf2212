/*
 * Plays a stream URL from a SerializableStream in a VideoView at the configured position and size,
 * starting playback from the constructor. Error and completion listeners reload the same URL and
 * start it again, so the stream keeps looping, and the prepared listener applies the configured
 * volume. play, stop and releaseResources have empty bodies.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import co.belsano.player.model.legacy.xml.SerializableStream;

import org.apache.log4j.Logger;

public class AxRtspView extends VideoView implements IAxController {
	private static Logger logger = Logger.getLogger(AxRtspView.class);

	/**
	 * Path given by the configuration; the listeners reload it on error and on completion.
	 */
	private String mPath;
	private VideoView mVideoView;

	/**
	 * Last URI handed to the view, so playVideo can tell a resume from a new source.
	 */
	private String			current;
	private SerializableStream	sld;

	public AxRtspView(Context context, SerializableStream sld) {
		super(context);
		this.setX(sld.x);
		this.setY(sld.y);
		this.sld = sld;
		this.setLayoutParams(new ViewGroup.LayoutParams(sld.Width, sld.Height));
		// Swallows errors until playVideo installs ErrorListener, which only happens when Url is
		// set.
		this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		this.mVideoView = this;
		// With a null or empty Url nothing is loaded and the view stays blank.
		if (sld != null && (sld.Url != null && !sld.Url.equals(""))) {
			this.mPath = sld.Url;
			this.playVideo(); // no preload, direct play
		}

	}

	private void playVideo() {
		this.setX(this.sld.x);
		this.setY(this.sld.y);
		try {
			String vidAddress = this.mPath;
			if ((vidAddress == null) || (vidAddress.length() == 0)) {
				return;
			}
			// same source already set: just resume
			if (vidAddress.equals(this.current) && (this.mVideoView != null)) {
				this.mVideoView.start();
				this.mVideoView.requestFocus();
				return;
			}
			this.mVideoView.setOnErrorListener(this.ErrorListener);
			this.mVideoView.setOnCompletionListener(this.CompletionListener);
			this.mVideoView.setOnPreparedListener(this.PreparedListener);
			this.current = vidAddress;
			this.mVideoView.setVideoURI(Uri.parse(vidAddress));
			this.mVideoView.start();
			this.mVideoView.requestFocus();
		} catch (Exception ex) {
			logger.error("", ex);
			if (this.mVideoView != null) {
				this.mVideoView.stopPlayback();
			}
		}
	}

	/**
	 * Returning true marks the error as handled, so VideoView does not go on to call the
	 * completion listener; the same URL is then loaded again.
	 */
	MediaPlayer.OnErrorListener ErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			try {
				if (mp.isPlaying()) {
					try {
						mp.reset();
					} catch (Exception ex) {
						logger.error("Error al reiniciar el video", ex);
						mp.stop();
					}
				}
				AxRtspView.this.mVideoView.setVideoURI(Uri.parse(AxRtspView.this.mPath));
				AxRtspView.this.mVideoView.start();
				AxRtspView.this.mVideoView.requestFocus();
			} catch (Exception ex) {
				logger.error("Error estableciendo ruta del video", ex);

			}
			return true;
		}
	};

	/**
	 * Reloading and starting the same URL when playback ends makes the stream repeat.
	 */
	MediaPlayer.OnCompletionListener CompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				AxRtspView.this.mVideoView.setVideoURI(Uri.parse(AxRtspView.this.mPath));
				AxRtspView.this.mVideoView.start();
			} catch (Exception ex) {
				logger.error("Error al reiniciar el video", ex);
			}
		}
	};

	MediaPlayer.OnPreparedListener PreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				if (mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = new MediaPlayer();
				}

				try {
					// The Volume setting is applied to both left and right channels.
					mp.setVolume(AxRtspView.this.sld.Volume, AxRtspView.this.sld.Volume);
				} catch (Exception ex1) {
					logger.error("Error estableciendo volumen del videoview", ex1);
				}

				mp.start();
			} catch (Exception ex) {
				logger.error("Error en la preparaci\u00f3n del video", ex);
			}
		}
	};

	@Override
	public void play() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void releaseResources() {

	}
}
