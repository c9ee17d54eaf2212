/*
 * Shows an RSS feed as a scrollable list, placed and sized from a SerializableRss configuration.
 * On construction it reads a serialized news list cached in the data directory, so news can show
 * offline, and then starts a background download if the network is available. A successful
 * download replaces the list adapter and rewrites the cache file. The AxTimer calls update, which
 * counts ticks to refresh the feed every UpdatePeriod ticks (60 when that is zero) and to scroll
 * one position every RotationPeriod ticks. play and stop start and stop the timer, and
 * releaseResources disposes it and cancels any pending download.
 */
package co.belsano.player.ui.legacy.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.FileManager;
import co.belsano.player.legacy.core.utilities.RssNew;
import co.belsano.player.legacy.core.utilities.XMLRssParser;
import co.belsano.player.model.legacy.xml.SerializableRss;
import co.belsano.player.ui.util.ColorUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class AxRssView extends ListView implements Observer, IAxController {
	private static Logger logger = Logger.getLogger(AxRssView.class);
	private final AxTimer axTimer;
	/**
	 * Makes update seed _i only once, on its first tick, from Direction and Feeds.
	 */
	private boolean firstScan = true;
	/**
	 * Next list position to scroll to; RotateRSS moves it up or down by one on each rotation.
	 */
	private int _i = 0;
	/**
	 * Most recent download result; it keeps its old value when a later download is skipped or
	 * fails.
	 */
	private ArrayList<RssNew> rssNews;
	/**
	 * Cache read once in the constructor; null when no cache file exists.
	 */
	private ArrayList<RssNew> rssNewsOff;
	private AsyncTask<String, Void, Boolean> downloadRss;

	private AxRssView that;
	private SerializableRss serializableRss;
	private int rotateTime;
	/**
	 * Counts timer ticks since the last refresh attempt.
	 */
	private int updateCounter;// contador para definir tiempo de actualizacion
								// de feeds

	// -------------------------------------------------
	public AxRssView(Context context, SerializableRss sr) {
		super(context);
		this.setVerticalFadingEdgeEnabled(true);
		this.setScrollContainer(false);
		this.setVerticalScrollBarEnabled(false);

		this.that = this;
		this.serializableRss = sr;

		this.rotateTime = 0;
		this.rssNews = new ArrayList<RssNew>();

		this.updateCounter = 0;

		this.setX(sr.x);
		this.setY(sr.y);

		this.axTimer = new AxTimer();
		this.setLayoutParams(new AbsListView.LayoutParams(sr.Width, sr.Height));

		// Both gradient colors are the same parsed value, so the result is a solid fill with
		// 15-pixel rounded corners.
		if (sr.Background != null) {
			GradientDrawable gradientDrawable1 = new GradientDrawable(
					GradientDrawable.Orientation.TL_BR,
					new int[] {
							ColorUtilities.parseColor(sr.Background.trim()),
							ColorUtilities.parseColor(sr.Background.trim()) });
			gradientDrawable1.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			float radius = 140f;
			gradientDrawable1.setGradientRadius(radius);
			float horizontal = 0.0f;
			float vertical = 0.45f;
			gradientDrawable1.setGradientCenter(horizontal, vertical);

			gradientDrawable1.setCornerRadii(new float[] { 15, 15, 15, 15, 15,
					15, 15, 15 });
			try {
				this.setBackgroundDrawable(gradientDrawable1);

			} catch (Exception e) {
				logger.error("", e);
			}
		}

		try {
			// noticias guardadas para el modo sin conexion
			this.rssNewsOff = AxRssView.LoadRSS(sr.Id);
			if (this.rssNewsOff != null) {
				this.initializeListView(this.rssNewsOff);
			} else {
				NetworkManager.isNetworkAvailable(this.getContext());
			}
		} catch (IOException e1) {
			logger.error("Looking RSS file for offline mode", e1);
		} catch (ClassNotFoundException e1) {
			logger.error("Reading RSS file for offline mode", e1);
		}

		// The download starts even when cached news is already shown, so fresh data replaces the
		// cache as soon as it arrives.
		if (NetworkManager.isNetworkAvailable(this.getContext())) {
			this.fillNews();
		}
		// From here on the timer calls update on this view.
		this.axTimer.addObserver(this);
	}

	private void initializeListView(ArrayList<RssNew> rssNews) {
		NewsAdapter rssAdapter = new NewsAdapter(this.getContext(), rssNews,
				this.serializableRss);
		this.setAdapter(rssAdapter);
	}

	/**
	 * Parsing runs on a worker thread; onPostExecute runs on the UI thread, where it installs the
	 * adapter and writes the cache.
	 */
	private void fillNews() {
		if (NetworkManager.isNetworkAvailable(this.getContext())) {
			final Context context = this.getContext();
			this.downloadRss = new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... params) {
					try {
						XMLRssParser rssFeed = new XMLRssParser(
								AxRssView.this.serializableRss.Url,
								AxRssView.this.serializableRss.Fields);
						// Network is checked again on the worker; if it dropped, rssNews keeps its
						// previous list and that list is shown and saved again.
						if (NetworkManager.isNetworkAvailable(context)) {
							AxRssView.this.rssNews = rssFeed.parse();
						}

					} catch (Exception ex) {
						logger.error("", ex);
					}
					// Returns true even when parsing threw, so onPostExecute always goes on with
					// whatever rssNews holds.
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						try {
							// All three branches below install the new list and save it; a null
							// result leaves the current adapter and cache untouched.
							if (AxRssView.this.rssNews != null) {
								if (AxRssView.this.rssNewsOff != null
										&& AxRssView.this.rssNewsOff.size() != 0) {
									if (AxRssView.this.rssNews.size() == AxRssView.this.rssNewsOff
											.size()) {
										AxRssView.this
												.initializeListView(AxRssView.this.rssNews);
										AxRssView.saveRSS(AxRssView.this.rssNews,
												AxRssView.this.serializableRss.Id);
									} else {
										AxRssView.this
												.initializeListView(AxRssView.this.rssNews);
										AxRssView.saveRSS(AxRssView.this.rssNews,
												AxRssView.this.serializableRss.Id);
									}
								} else {
									AxRssView.this
											.initializeListView(AxRssView.this.rssNews);
									AxRssView.saveRSS(AxRssView.this.rssNews,
											AxRssView.this.serializableRss.Id);
								}
							}
						} catch (Exception e) {
							logger.error("", e);
						}
					} else {
						logger.error("Reading RSS source");
					}
				}
			};

			// Uses the thread pool rather than the default serial executor, so this download is
			// not queued behind other AsyncTasks.
			this.downloadRss
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void releaseResources() {
		this.axTimer.dispose();
		if (this.downloadRss != null) {
			this.downloadRss.cancel(true);
		}
	}

	@Override
	public void play() {
		this.axTimer.start();
	}

	@Override
	public void stop() {
		this.axTimer.stop();
	}

	@Override
	public void update(Observable observable, Object data) {
		// contador de actualizacion de rss
		this.updateCounter++;

		// rotar secuencia de tweets
		this.rotateTime++;

		// update rss feeds by update period setting
		if (this.serializableRss.UpdatePeriod != 0)
		{
			// Example: with UpdatePeriod 30, refreshes are tried at ticks 30, 60, 90; the counter
			// resets even without network, so the next try waits a full period.
			if (this.updateCounter == this.serializableRss.UpdatePeriod) {
				if (NetworkManager.isNetworkAvailable(this.getContext())) {
					this.fillNews();
				}
				this.updateCounter = 0;
			}

		} else// cada 60 ciclos del timer
		{
			if (this.updateCounter == 60) {
				if (NetworkManager.isNetworkAvailable(this.getContext())) {
					this.fillNews();
				}
				this.updateCounter = 0;
			}

		}

		// On the first tick, asc starts at Feeds and desc at 0; Feeds must parse as an integer,
		// because a NumberFormatException here is not caught.
		if (AxRssView.this.firstScan) {
			if (this.serializableRss.Direction != null) {
				if (this.serializableRss.Direction.equals("asc")) {
					this._i = Integer.parseInt(this.serializableRss.Feeds);
				} else if (this.serializableRss.Direction.equals("desc")) {
					this._i = 0;
				}
			}
			this.firstScan = false;
		}

		// rotateTime is reset in RotateRSS, so with RotationPeriod 5 the list scrolls on ticks 5,
		// 10, 15.
		if (this.rotateTime == this.serializableRss.RotationPeriod)// el
																	// factor
																	// depende
																	// del
																	// tiempo
																	// del
																	// timer
		{
			this.RotateRSS();
		}
	}

	/**
	 * The post-decrement or post-increment passes the current _i and then moves it. Example asc
	 * with Feeds 5: the list scrolls to 5, 4, 3, 2, 1, 0; then -1 is passed and wraps back to 5,
	 * leaving _i at 4.
	 */
	public void RotateRSS() {
		try {
			if (this.serializableRss != null
					&& this.serializableRss.Direction != null) {
				if (this.serializableRss.Direction.equals("asc")) {
					this.rotateListView(this.that, this._i--);
				} else if (this.serializableRss.Direction.equals("desc")) {
					this.rotateListView(this.that, this._i++);
				}
				this.rotateTime = 0;
			}
		} catch (Exception ex) {
			logger.error("", ex);
			this.rotateTime = 0;
		}
	}

	/**
	 * The scroll is posted to the view's UI thread and runs after RotateRSS has already moved _i.
	 * Out-of-range indexes wrap here: below 0 for asc, and above Feeds for desc, which restarts at
	 * 0.
	 */
	public void rotateListView(final ListView lvTweet, final int index) {

		try {
			lvTweet.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (AxRssView.this.serializableRss.Direction != null) {
							if (AxRssView.this.serializableRss.Direction
									.equals("asc")) {
								if (index >= 0) {
									lvTweet.smoothScrollToPosition(index);
								} else {
									AxRssView.this._i = Integer
											.parseInt(AxRssView.this.serializableRss.Feeds);
									lvTweet.smoothScrollToPosition(AxRssView.this._i--);
								}
							} else if (AxRssView.this.serializableRss.Direction
									.equals("desc")) {
								if (index <= Integer.parseInt(
										AxRssView.this.serializableRss.Feeds)) {
									lvTweet.smoothScrollToPosition(index);
								} else {
									AxRssView.this._i = 0;
									lvTweet.smoothScrollToPosition(AxRssView.this._i++);
								}
							}
						}
					} catch (final Exception ex) {
						logger.error("lvTweet.post", ex);
					}
				}
			});
		} catch (final Exception ex) {
			logger.error("", ex);
		}

	}

	/**
	 * Writes the whole list with Java serialization to Rss_<id>.serializableRss in the data
	 * directory. Any failure is logged and returns false; because the old file is deleted first, a
	 * failed write leaves no cache.
	 */
	public static boolean saveRSS(ArrayList<RssNew> rssNews, String id) {
		File file = new File(FileManager.getDataDirectory(),
				"Rss_" + id + ".serializableRss");

		if (file.exists()) {
			file.delete();
		}
		try
		{
			FileOutputStream fout;
			fout = new FileOutputStream(file);
			try {
				// Closing the object stream also closes fout; the finally closes fout when writing
				// throws.
				ObjectOutputStream oos = new ObjectOutputStream(fout);
				oos.writeObject(rssNews);
				oos.close();
				return true;
			} finally {
				fout.close();
			}
		} catch (Exception ex) {
			logger.error("", ex);
			return false;
		}
	}

	/**
	 * Reads the file written by saveRSS and returns null when it does not exist. Corrupt or
	 * incompatible data throws, and the constructor logs it.
	 */
	public static ArrayList<RssNew> LoadRSS(String id) throws IOException,
	ClassNotFoundException {
		File file = new File(FileManager.getDataDirectory(),
				"Rss_" + id + ".serializableRss");

		if (file.exists() == false) {
			file = new File(FileManager.getDataDirectory(),
					"Rss_" + id + ".serializableRss");
		}

		if (file.exists()) {
			FileInputStream fin = new FileInputStream(file);
			try {
				ObjectInputStream ois = new ObjectInputStream(fin);
				ArrayList<RssNew> rssNews = (ArrayList<RssNew>) ois.readObject();
				ois.close();

				return rssNews;
			} finally {
				fin.close();
			}
		} else {
			return null;
		}
	}
}
