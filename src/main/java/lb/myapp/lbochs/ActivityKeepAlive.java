/*
 * The notification content passes from setNotification to onStartCommand through static fields, so
 * setNotification must run before the service is started. Otherwise the notification shows
 * whatever the fields last held, or their defaults. onDestroy cancels the notification by the same
 * fixed NOTIFICATION_ID that onStartCommand posts it under. The service is only started, never
 * bound, so onBind returns null.
 */
package lb.myapp.lbochs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

/**
 * Service showing the status bar notification while the emulator is in the background. The
 * notification is set with setNotification before the service starts; stopping the service
 * removes it. A tap brings the emulator back.
 */
public class ActivityKeepAlive extends Service {

	public static final int NOTIFICATION_ID = 1;
	public static final String CHANNEL_ID = "lbochs";

	/**
	 * These fields outlive any single service instance, and each start rebuilds the notification
	 * from their latest values.
	 */
	public static Bitmap icon;
	public static int iconResId;
	public static String title;
	public static String text;

	/** Sets the notification the next start shows. */
	public static void setNotification(Context context, Bitmap icon, int resId, String title, String text) {
		ActivityKeepAlive.icon = icon;
		ActivityKeepAlive.iconResId = resId;
		ActivityKeepAlive.title = title;
		ActivityKeepAlive.text = text;
		// Notification channels exist only from API 26, where the title also serves as the channel
		// name. Older versions skip this step and use the builder without a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		Intent back = new Intent(this, Lbochs.class);
		// The service is not an activity, so NEW_TASK is needed to start one from here. SINGLE_TOP
		// brings back an emulator activity already at the top instead of stacking a second one on
		// it.
		back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setOngoing keeps the user from swiping the notification away while the service runs.
		builder.setSmallIcon(iconResId)
			.setLargeIcon(icon)
			.setContentTitle(title)
			.setContentText(text)
			.setOngoing(true)
			.setContentIntent(PendingIntent.getActivity(this, 0, back, PendingIntent.FLAG_IMMUTABLE));
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
		// If the process is killed, the system does not restart the service, so the notification
		// does not come back on its own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
