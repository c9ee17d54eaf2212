/*
 * Bound Android service that gathers interaction signals from other app components and passes them
 * to a StatsManager. onCreate reads the idle time from preferences, starts two AxTimer instances
 * and launches the accelerometer service. onStartCommand starts the touch service, reloads
 * settings from the content provider, registers the screen and power receiver and posts a
 * status-bar notification. Clients send Message codes through the Messenger from onBind, and
 * IncomingHandler updates flags, starts timers again and forwards statistics. When the idle timer
 * fires, its observer re-reads the idle period and ends the user session; onDestroy schedules a
 * relaunch of the service.
 */
package co.belsano.player.legacy.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.belsano.R;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.ServicesUtilities;
import co.belsano.player.legacy.core.utilities.SettingsProvider;
import co.belsano.player.legacy.core.utilities.stats.StatsManager;
import co.belsano.player.ui.main.legacy.PlayerActivity;
import co.belsano.player.ui.util.ScreenChangeReceiver;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class WatcherService extends Service {

	private static final String TAG = "WatcherService";
	
	private static Logger logger = Logger.getLogger(WatcherService.class);

	/**
	 * Message.what codes that IncomingHandler switches on; a code not listed in its switch is
	 * passed to the base Handler.
	 */
	public static final int BELSANO_WATCHER_BEAT = 0;
	public static final int TOUCH = 2;
	public static final int STANDBY = 4;
	public static final int START_MOVEMENT = 5;
	public static final int ON_MOVEMENT = 6;
	public static final int REGISTER_CONTENT_STAT = 7;
	public static final int BELSANO_RECOGNITION = 8;
	public static final int STOP_SEND_STATISTICS = 9;
	public static final int START_SEND_STATISTICS = 10;
	public static final int FLAG_RECONNECTION_ACTIVITY = 12;
	public static final int BELSANO_AUTO_CALIBRATION_REQUEST = 13;
	
	/**
	 * Key/value pairs read from the settings provider; updateSettings replaces the whole table and
	 * idleTimerObserver reads it, so it stays empty until onStartCommand has run once.
	 */
	private Hashtable<String, String> settings = new Hashtable<String, String>();
	
	/**
	 * Each watcher beat sets this flag and the activity timer's observer clears it; a touch is
	 * counted as a Belsano interaction only while it is true.
	 */
	private boolean belsanoActive = false;
	private boolean userEventsLogging = false;
	private int CONVERSION_FACTOR_TO_MILLISECONDS = 1000;
	/**
	 * Idle period in seconds; it is multiplied by CONVERSION_FACTOR_TO_MILLISECONDS before
	 * reaching the timer, so the default of 15 becomes 15000 ms.
	 */
	private int idleTime;
	private int DEFAULT_IDLE_TIME = 15;
	/**
	 * Set by FLAG_RECONNECTION_ACTIVITY messages; while it is true, buildNotification posts
	 * nothing.
	 */
	private boolean reconnectionActivityLaunched = false;

	private BelsanoPreferences belsanoPreferences = new BelsanoPreferences(this);
	private StatsManager statsManager;

	private BroadcastReceiver 	mReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients reach the service only through this Messenger, so every request arrives as a
		// Message handled by IncomingHandler.
		return watcherServiceMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		statsManager = new StatsManager(this);
		// The first idle period comes from preferences and must be read before setupIdleValidation
		// uses it; later periods come from the settings table in idleTimerObserver.
		idleTime = belsanoPreferences.getDeviceIdleTime();
		setupBelsanoActivityValidation();
		setupIdleValidation();
		startAccelerometerService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			startTouchService();
			updateSettings();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			// The same receiver object is reused across start commands, and onDestroy unregisters
			// this instance.
			if (mReceiver == null) mReceiver = new ScreenChangeReceiver();
			registerReceiver(mReceiver, filter);
			buildNotification();
		} catch (Exception e) {
			logger.error("", e);
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it; a
		// relaunch depends on the alarm and broadcast sent from onDestroy.
		return START_NOT_STICKY;
	}
	
	private void startTouchService()
	{
		try
		{
			Intent intent = new Intent(this, TouchService.class);
			startService(intent);
		}
		catch (Exception e) 
		{
			logger.error("", e);
		}
	}
	
	private void startAccelerometerService()
	{
		ServicesUtilities.startService(this, AccelerometerService.class);
	}

	/**
	 * Its observer clears belsanoActive when the period elapses, and each beat starts it again, so
	 * the flag lasts about one period after the last beat.
	 */
	private final AxTimer belsanoActivityCheckerTimer = new AxTimer();
	private void setupBelsanoActivityValidation() {
		belsanoActivityCheckerTimer.setPeriod(BELSANO_ACTIVITY_CHECKER_TIMER);
		belsanoActivityCheckerTimer.addObserver(new Observer() {
			public void update(Observable observable, Object data) {
				belsanoActive = false;
			}
		});
		belsanoActivityCheckerTimer.start();
	}

	private final AxTimer idleTimeCheckerTimer = new AxTimer();
	/**
	 * Although declared after the timer, this field is set during construction, before onCreate
	 * runs, so setupBelsanoActivityValidation reads 5 * 1000 = 5000 ms.
	 */
	private int BELSANO_ACTIVITY_CHECKER_TIMER = 5*1000;
	private void setupIdleValidation() {
		idleTimeCheckerTimer.setPeriod(idleTime * CONVERSION_FACTOR_TO_MILLISECONDS);
		idleTimeCheckerTimer.addObserver(idleTimerObserver);
		idleTimeCheckerTimer.start();
	}

	/**
	 * Builds a new table from each row's Key and Value columns and swaps it in only when the query
	 * returns a cursor, so a null cursor keeps the previous settings; a duplicated Key keeps the
	 * value of the last row.
	 */
	private void updateSettings() {
		try {
			Hashtable<String, String> table = new Hashtable<String, String>();
			Uri uri = SettingsProvider.getUriForPath("preferences");
			Cursor cursor = getContentResolver().query(uri,	null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						table.put(cursor.getString(cursor.getColumnIndex("Key")), cursor.getString(cursor.getColumnIndex("Value")));
					} while (cursor.moveToNext());
				}
				cursor.close();
				settings = table;
			}
		} catch (NullPointerException e) {
			logger.error("", e);
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			if (mReceiver != null)
				unregisterReceiver(mReceiver);
		} catch (Exception e) {
			logger.error("", e);
		}

		try {
			// Schedules a start of this service 2500 ms from now on the wall clock and broadcasts
			// the restart action, so that destroying the service leads to a relaunch.
			Intent mIntent = new Intent(this, WatcherService.class);
			PendingIntent mPIntent = PendingIntent.getService(this, 0, mIntent, 0);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (null != alarmMgr)
				alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2500, mPIntent);
			sendBroadcast(new Intent("co.belsano.intent.RestartWatcherService"));
		} catch (Exception e) {
			logger.error("", e);
		}
		
		// The timers and statistics are released after the restart is scheduled; the next instance
		// creates new ones in onCreate.
		idleTimeCheckerTimer.dispose();
		belsanoActivityCheckerTimer.dispose();
		statsManager.dispose();
		Log.i(TAG, "WatcherService destroyed. Service restart scheduled");
		super.onDestroy();
	}

	private void buildNotification() {
		if (!reconnectionActivityLaunched) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (null == mNotificationManager)
				mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "co.belsano");
			// Tapping the notification opens PlayerActivity in a new task, clearing any task
			// already holding it.
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Android O and later need a notification channel, created once under the "co.belsano"
			// id; older versions use PRIORITY_MIN instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if(mNotificationManager.getNotificationChannel("co.belsano") == null) {
					NotificationChannel channel = new NotificationChannel("co.belsano", "Belsano", NotificationManager.IMPORTANCE_LOW);
					channel.setVibrationPattern(new long[]{ 0 });
					channel.enableVibration(true);
					mNotificationManager.createNotificationChannel(channel);
				}
				
				mBuilder.setSmallIcon(R.drawable.icon_notification_belsano_status_bar)
				.setContentText(getString(R.string.title))
				.setVibrate(new long[]{0}).setContentIntent(pendIntent);
			} else {
				mBuilder.setSmallIcon(R.drawable.icon_notification_belsano_status_bar)
				.setContentText(getString(R.string.title))
				.setContentIntent(pendIntent)
				.setVibrate(new long[]{0})
				.setPriority(NotificationCompat.PRIORITY_MIN);
			}
			
			// Notification id 0 is reused, so each start command replaces the same notification
			// instead of adding another.
			mNotificationManager.notify(0, mBuilder.build());
		}
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle statBundle;
			switch (msg.what) {
			case WatcherService.BELSANO_RECOGNITION:
				try {
					String recognition = msg.getData().getString("recognition");
					new JSONObject(recognition);
				} catch (JSONException e) {
					logger.error("", e);
				}
				break;
			case WatcherService.BELSANO_WATCHER_BEAT:
				// Sets the flag and starts the activity timer again, so the 5000 ms window counts
				// from the latest beat.
				belsanoActive = true;
				belsanoActivityCheckerTimer.start();
				break;
			case WatcherService.BELSANO_AUTO_CALIBRATION_REQUEST:
				break;
			case WatcherService.TOUCH:
				// The touch is rebroadcast inside the app as "BelsanoTouch", and the idle timer is
				// started again so the idle observer does not end the session during activity.
				Intent tIntent = new Intent("BelsanoTouch");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tIntent);
				idleTimeCheckerTimer.start();
				// Records a Belsano interaction while a watcher beat arrived within the last period.
				statsManager.registerInteraction(belsanoActive ? StatsManager.INTERACTION_BELSANO : StatsManager.INTERACTION_STANDARD);
				break;
			// Movement start and ongoing movement both start the idle timer again; STANDBY only
			// records the end of movement and leaves the timer alone.
			case WatcherService.START_MOVEMENT:
				idleTimeCheckerTimer.start();
				statsManager.registerMovementStart();
				break;
			case WatcherService.STANDBY:
				statsManager.registerMovementEnd();
				break;
			case WatcherService.ON_MOVEMENT:
				idleTimeCheckerTimer.start();
				break;
			case WatcherService.REGISTER_CONTENT_STAT:
				statBundle = msg.getData();
				// Bundle.getInt returns 0 for a missing key, so absent fields are recorded as 0.
				int channelId = statBundle.getInt("ChannelId");
				int itemId = statBundle.getInt("ItemId");
				int duration = statBundle.getInt("Duration");
				statsManager.registerContentStat(channelId, itemId, duration);
				break;
			case WatcherService.STOP_SEND_STATISTICS:
				logger.info("Stop sending statistics");
				statsManager.stopSynchronization();
				break;
			case WatcherService.START_SEND_STATISTICS:
				logger.info("Start sending statistics");
				statsManager.startSynchronization();
				break;
			case WatcherService.FLAG_RECONNECTION_ACTIVITY:
				Bundle bundle = msg.getData();
				String launched = bundle.getString("reconnection");
				// Boolean.valueOf returns true only for "true" in any letter case; null or any
				// other text gives false, which lets buildNotification post again.
				reconnectionActivityLaunched = Boolean.valueOf(launched);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private final Messenger watcherServiceMessenger = new Messenger(new IncomingHandler());

	/**
	 * Runs each time the idle period elapses: it re-reads IdleTime and UserEventsLogging from the
	 * settings table, applies the period to the timer, then ends the user session with those
	 * values.
	 */
	private Observer idleTimerObserver = new Observer()
	{
		@Override
		public void update(Observable obs, Object arg) 
		{
			try
			{
				// If "IdleTime" is absent, get returns null and parseInt throws
				// NumberFormatException, so the catch falls back to 15 seconds; UserEventsLogging
				// keeps its previous value when its key is missing.
				idleTime = Integer.parseInt(settings.get("IdleTime"));
				
				if(settings.containsKey("UserEventsLogging"))
					userEventsLogging = Boolean.parseBoolean(settings.get("UserEventsLogging"));
			}
			catch(Exception e)
			{
				logger.error("", e);
				idleTime = DEFAULT_IDLE_TIME;
			}
			// A setting of "30" gives 30 * 1000 = 30000 ms here, and endUserSession receives 30.
			idleTimeCheckerTimer.setPeriod(idleTime * CONVERSION_FACTOR_TO_MILLISECONDS);
			
			statsManager.endUserSession(idleTime, userEventsLogging);		
		}		
	};
}
