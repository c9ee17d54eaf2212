/*
 * Records user activity as session counters and per-item content totals, keeps them in the local
 * database through DaStats, and uploads them in batches through BelsanoWebService. The live
 * session lives in static fields, so every instance shares one session. Each register method
 * starts it on demand through checkUserSession, and endUserSession fills in Duration and Date,
 * optionally saves the session and clears it. The constructor starts a 20-minute AxTimer that
 * calls synchronizeStats. Each success callback deletes the acknowledged rows and calls
 * synchronizeStats again, so the stored rows drain one batch per round trip.
 */
package co.belsano.player.legacy.core.utilities.stats;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.belsano.R;
import co.belsano.player.legacy.core.network.ws.BelsanoWebService;
import co.belsano.player.legacy.core.network.ws.WebServiceStatsListener;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.SettingsProvider;
import co.belsano.player.legacy.persistence.BelsanoDbHelper;
import co.belsano.player.legacy.persistence.DaStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class StatsManager implements WebServiceStatsListener
{

	private static final String TAG = StatsManager.class.getSimpleName();
	private static final int MINUTE = 60 * 1000;

	public static final int INTERACTION_BELSANO = 0;
	public static final int INTERACTION_STANDARD = 1;
	public static final int INTERACTION_HARDWARE = 2;

	private AxTimer axTimer;
	private BelsanoWebService belsanoWebService;
	private final DaStats daStats;
	private Context context;
	private final Logger logger;
	private SimpleDateFormat format;
	/**
	 * These three are static, so the open session is shared by all instances and outlives any one
	 * of them until endUserSession clears it.
	 */
	private static SessionStat userSessionStat;
	private static Calendar sessionStartDate;
	private static Calendar movementStartDate;
	/**
	 * Set to true when a batch is posted and set back to false only by a web service callback, or
	 * when both tables read empty, so overlapping timer ticks do not send a second batch.
	 */
	private boolean synchronizingStats = false;

	private String deviceKey = "";
	private String devicePass = "";

	public StatsManager(Context context)
	{
		this.context = context;
		this.logger = Logger.getLogger(StatsManager.class);
		// The pattern comes from a string resource with a US locale; it formats the Date of both
		// session and content stats.
		this.format = new SimpleDateFormat(context.getString(R.string.pref_default_date_format), Locale.US);
		this.daStats = new DaStats(new BelsanoDbHelper(context));

		this.belsanoWebService = new BelsanoWebService(context, this);
		this.axTimer = new AxTimer();
		// 20 * 60000 = 1,200,000 ms between sync passes.
		this.axTimer.setPeriod(20 * MINUTE);
		this.axTimer.addObserver(new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				synchronizeStats();
			}
		});
		this.axTimer.start();
	}

	public void stopSynchronization()
	{
		// Checking isStarted first means repeated stop or start calls are harmless.
		if (this.axTimer.isStarted())
		{
			this.axTimer.stop();
		}
	}

	public void startSynchronization()
	{
		if (!this.axTimer.isStarted())
		{
			this.axTimer.start();
		}
	}

	private void synchronizeStats()
	{
		// Settings are reloaded on every pass, so changed credentials or a changed URL take effect
		// on the next tick.
		refreshSettings();

		if (synchronizingStats || !isAuthorized())
		{
			return;
		}
		synchronizingStats = true;

		// Sessions take priority: content stats are read only on a pass that finds no stored
		// sessions. The early return leaves synchronizingStats true until the callback arrives.
		List<SessionStat> sessionStats = daStats.readSessions(10);
		if (sessionStats.size() > 0)
		{
			belsanoWebService.PostSessionStats(deviceKey, devicePass, sessionStats);
			return;
		}

		List<ContentStat> contentStats = daStats.readContentStats(10);
		if (contentStats.size() > 0)
		{
			belsanoWebService.PostContentStats(deviceKey, devicePass, contentStats);
			return;
		}

		// Reached only when both reads return nothing, so nothing is in flight.
		synchronizingStats = false;
	}

	public void registerInteraction(int interactionType)
	{
		checkUserSession();
		// A type other than the three constants changes no counter, but checkUserSession has still
		// opened a session.
		switch (interactionType)
		{
			case INTERACTION_BELSANO:
				userSessionStat.BelsanoInteractions++;
				break;

			case INTERACTION_HARDWARE:
				userSessionStat.HardwareInteractions++;
				break;

			case INTERACTION_STANDARD:
				userSessionStat.StandardInteractions++;
				break;
		}
	}

	public void registerMovementStart()
	{
		checkUserSession();
		// A second start before an end replaces the start time, so only the last interval is
		// timed, yet MovementInteractions counts both starts.
		movementStartDate = new GregorianCalendar();
		userSessionStat.MovementInteractions++;
	}

	public void registerMovementEnd()
	{
		checkUserSession();
		if (movementStartDate != null)
		{
			// Whole seconds, truncated: 2,750 ms gives 2. The compound assignment below narrows
			// the long back to int.
			long movementDuration = (new GregorianCalendar().getTimeInMillis() - movementStartDate.getTimeInMillis()) / 1000;
			userSessionStat.MovementDuration += movementDuration;
			movementStartDate = null;
		}
	}

	public void registerContentStat(int channelId, int itemId, int duration)
	{
		// An existing row for the channel and item keeps the Date of its first hit.
		ContentStat contentStat = daStats.getContentStat(channelId, itemId);
		if (contentStat == null)
		{
			contentStat = new ContentStat();
			contentStat.Date = format.format(new GregorianCalendar().getTime());
			contentStat.ChannelId = channelId;
			contentStat.ItemId = itemId;
			contentStat.Duration = duration;
			contentStat.Hits = 1;
			daStats.createContentStat(contentStat);
			return;
		}
		// For example, a stored 30 s with 2 hits plus duration 15 becomes 45 s with 3 hits.
		contentStat.Duration += duration;
		contentStat.Hits++;
		daStats.updateContentStat(contentStat);
	}

	private void checkUserSession()
	{
		if (userSessionStat == null)
		{
			userSessionStat = new SessionStat();
			sessionStartDate = new GregorianCalendar();
		}
	}

	/**
	 * pausedDuration is subtracted from elapsed seconds, so it must be in seconds. Nothing happens
	 * if no session is open.
	 */
	public void endUserSession(int pausedDuration, boolean toSql)
	{
		if (userSessionStat != null)
		{
			long elapsedDuration = (new GregorianCalendar().getTimeInMillis() - sessionStartDate.getTimeInMillis()) / 1000;
			long totalDuration = elapsedDuration - pausedDuration;
			// Paused time is discounted only if what remains exceeds MovementDuration. Elapsed 600
			// and paused 100 give 500; with movement 200 the Duration is 500, with movement 550 it
			// falls back to 600.
			long effectiveDuration = totalDuration > userSessionStat.MovementDuration ? totalDuration : elapsedDuration;

			// The stored Date is the session start, not its end.
			userSessionStat.Date = format.format(sessionStartDate.getTime());
			userSessionStat.Duration = (int) effectiveDuration;

			if (toSql)
			{
				daStats.createSession(userSessionStat);
			}
			// With toSql false the counters are dropped. Clearing all three statics makes the next
			// interaction open a new session.
			userSessionStat = null;
			sessionStartDate = null;
			movementStartDate = null;
		}
	}

	private Hashtable<String, String> refreshSettings()
	{
		Hashtable<String, String> settings = new Hashtable<>();

		try
		{
			ContentResolver resolver = context.getContentResolver();
			Uri uri = SettingsProvider.getUriForPath("preferences");
			// The provider returns rows with Key and Value columns, collected into the table.
			Cursor cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						String key = cursor.getString(cursor.getColumnIndex("Key"));
						String value = cursor.getString(cursor.getColumnIndex("Value"));
						settings.put(key, value);
					}
					while (cursor.moveToNext());
				}

				// A missing key yields null here, which isAuthorized rejects. These fields change
				// only when the cursor is non-null.
				belsanoWebService.setUrl(settings.get("RestUrl"));
				deviceKey = settings.get("DeviceKey");
				devicePass = settings.get("DevicePass");

				cursor.close();
			}
		}
		catch (NullPointerException e)
		{
			// If the exception is thrown while reading rows, deviceKey and devicePass keep their
			// earlier values. synchronizeStats uses only these side effects, not the returned
			// table.
			logger.error("", e);
		}

		return settings;
	}

	private boolean isAuthorized()
	{
		// Both credentials must be non-null and non-empty before anything is posted.
		return deviceKey != null && devicePass != null && !deviceKey.equals("") && !devicePass.equals("");
	}

	@Override
	public void onInternetFailed()
	{
		// Clearing the flag lets the next timer tick retry; stored rows are untouched.
		synchronizingStats = false;
	}

	@Override
	public void onPostSessionStats(List<String> sessionsIds)
	{
		// Only the returned ids are deleted. A null list keeps every row for the next timer pass.
		synchronizingStats = false;
		if (sessionsIds != null)
		{
			daStats.deleteSessions(sessionsIds);
			synchronizeStats();
		}
	}

	@Override
	public void onPostContentStats(List<String> contentIds)
	{
		// After content rows are deleted, the next pass checks sessions first again.
		synchronizingStats = false;
		if (contentIds != null)
		{
			daStats.deleteContentStats(contentIds);
			synchronizeStats();
		}
	}

	@Override
	public void onPostStatsFailed()
	{
		synchronizingStats = false;
	}

	public void dispose()
	{
		// Releases the timer, which drives every sync pass.
		this.axTimer.dispose();
	}
}
