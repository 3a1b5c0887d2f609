/*
 * Turns each incoming push intent into a status-bar notification and a stored row. onHandleIntent
 * runs on the IntentService worker thread: it reads the message, title, imageurl and type extras
 * and builds a local "dd/MM/yyyy hh:mm a" timestamp. It then calls showToast, which posts the
 * notification work to the main-thread handler created in onCreate. The static mes and title, and
 * the instance fields type, imageurl and Notificationdatetime, are overwritten by every intent, so
 * showToast copies them before posting. Text notifications all use ID 0 and picture notifications
 * from the AsyncTask use ID 1, so each new one replaces the previous one of its kind.
 */
package com.rallaren.theskart.gcm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.FileCache;
import com.rallaren.theskart.activity.FragmentFeedback;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.activity.Utils;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Url;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * IntentService queues intents and handles them one at a time on a single worker thread, so
 * onHandleIntent calls never overlap.
 */
public class GcmMessageHandler extends IntentService {

	/**
	 * Created in onCreate, so it is bound to the main looper; runnables posted to it, and the
	 * AsyncTask they start, run from the main thread.
	 */
	private Handler handler;
	/**
	 * Static and shared: every intent overwrites mes and title, and sendNotificationImageToMain
	 * also writes mes.
	 */
	public static String mes;
	public static String title = "";
	String imageurl;
	/**
	 * Replaced by the "type" extra on each intent; a missing extra makes it null, which selects
	 * the main-screen branch in showToast.
	 */
	String type = "0";
	Bitmap Images;
	String id = "";
	/**
	 * Set in onHandleIntent; for example, day 5, month 3 and 14:07 give "05/03/" + year + " 02:07
	 * PM".
	 */
	String Notificationdatetime = "";
	DatabaseHandlershivgrocery dbshiv;

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	public void onCreate() {
		super.onCreate();

		// A service's onCreate runs on the main thread, so this Handler delivers to the UI looper
		// rather than to the worker thread.
		handler = new Handler();
	}

	public GcmMessageHandler() {
		// The string names the worker thread that IntentService creates.
		super("GcmMessageHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		 
		Bundle extras = intent.getExtras();
		// A new handler is made for every intent and stored in the field that the posted runnables
		// read later.
		dbshiv = new DatabaseHandlershivgrocery(this);

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// permitAll lifts StrictMode's disk and network checks for the current worker thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		final Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
		int mmm = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);

		String date = "";
		String Month = "";
		String Year = String.valueOf(mYear);
		String Hour = String.valueOf(mHour);
		String min = String.valueOf(mMinute);
		String sec = String.valueOf(mSecond);
		date = String.valueOf(mDay);
		Month = String.valueOf(mmm);

		// 0 + Hour is int-plus-String concatenation, so 7 becomes "07"; the same padding is
		// applied to the other parts.
		if (Hour.length() < 2) {
			Hour = 0 + Hour;
		}
		if (min.length() < 2) {
			min = 0 + min;
		}
		if (sec.length() < 2) {
			sec = 0 + sec;
		}
		if (date.length() < 2) {
			date = 0 + date;
		}

		if (Month.length() < 2) {
			Month = 0 + Month;
		}
		// gettimeformat turns the 24-hour "HH:mm" text into 12-hour form with an AM/PM marker.
		Notificationdatetime = date + "/" + Month + "/" + Year + " "
				+ gettimeformat(Hour + ":" + min);
		String messageType = gcm.getMessageType(intent);
		// Any extra that is absent comes back as null; mes and title then show as empty text in
		// the notification.
		mes = extras.getString("message");
		title = extras.getString("title");
		imageurl = extras.getString("imageurl");
		type = extras.getString("type");

		 
		// Only posts work to the main thread and returns at once; the notification is built after
		// this method has gone on.
		showToast();
		Log.i("GCM", "Received : (" + messageType + ")  "
				+ extras.getString("title"));

		// Releases the wake lock that the receiver took, right after posting and before the posted
		// work has run.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	/**
	 * Dispatches on type. "3" shows a feedback notification and "1" or "2" a booking notification.
	 * "6" and any other non-null value show a picture notification, and null shows the main-screen
	 * notification. Each branch also stores a row through dbshiv. The runnables use copies of
	 * mes, title, type and imageurl taken when showToast is called.
	 */
	public void showToast() {
		// These snapshots are needed because the runnables run later on the main thread, when the
		// next intent may already have overwritten the fields.
		final String mes = GcmMessageHandler.mes;
		final String title = GcmMessageHandler.title;
		final String type = this.type;
		final String imageurl = this.imageurl;
		final String Notificationdatetime = this.Notificationdatetime;
		handler.post(new Runnable() {
			public void run() {
				if (type != null) {

					if (type.equals("3")) {
						// The new Handler is made inside a main-thread runnable, so the 15 ms
						// delayed task also runs on the main thread.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// imageurl is passed as the id argument, so it becomes the "frag"
								// extra of the feedback screen intent.
								updateNotificationcomplete(
										getApplicationContext(), mes, title,
										type, imageurl);

								dbshiv.InsertNotificaiton(title, mes, "",
										Notificationdatetime);
							}
						}, 15);

					} else if (type.equals("2")) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								updateNotification(getApplicationContext(), mes,
										title, type);
								dbshiv.InsertNotificaiton(title, mes, "",
										Notificationdatetime);
							}
						}, 15);
					}

					else if (type.equals("6")) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								// The image is downloaded in the AsyncTask's background thread;
								// the row below is stored at once, before the download finishes.
								new generatePictureStyleNotification(
										getApplicationContext(), title, mes,
										imageurl).execute();
								dbshiv.InsertNotificaiton(title, mes, imageurl,
										Notificationdatetime);
							}
						}, 15);
					} else if (type.equals("1")) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								updateNotification(getApplicationContext(), mes,
										title, type);
								dbshiv.InsertNotificaiton(title, mes, imageurl,
										Notificationdatetime);
							}
						}, 15);
					} else {
						// Unlike the other branches, this runs without the 15 ms delay.
						new generatePictureStyleNotification(
								getApplicationContext(), title, mes, imageurl)
								.execute();
						dbshiv.InsertNotificaiton(title, mes, imageurl,
								Notificationdatetime);

					}
				} else {

					// Here the row is stored before the notification is shown, and with an empty
					// image field.
					dbshiv.InsertNotificaiton(title, mes, "", Notificationdatetime);
					updateNotificationmain(getApplicationContext(), mes, title,
							type);
				}

			}
		});

	}

	/**
	 * Shows a big-text notification that opens ScrollableTabsActivityMyBooking with "frag" set to
	 * "not". The current time, truncated to int, is used as the PendingIntent request code and in
	 * the action. This keeps each PendingIntent distinct, while the notification ID stays 0.
	 */
	public void updateNotification(Context context, String message,
			String title, String type) {

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		Random random = new Random();
		int m = random.nextInt(8999);
		long time = System.currentTimeMillis();

		int notificationID = (int) System.currentTimeMillis();
		builder = new NotificationCompat.Builder(context);

		Context context2 = context.getApplicationContext();
		Intent intent = new Intent(this, ScrollableTabsActivityMyBooking.class);
		intent.putExtra("frag", "not");
		Uri soundUri1 = Uri.parse("android.resource://" + getPackageName()
				+ "/raw/jing");

		String uriString = "myString" + notificationID;
		// A unique action makes the intent differ under Intent.filterEquals, so an older
		// PendingIntent with other extras is not reused.
		intent.setAction(uriString);
		// With flags 0, an existing PendingIntent that matches both the request code and the
		// intent would be returned as it is.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notificationID, intent, 0);
		intent.setData(Uri.parse("mystring" + notificationID));
		Notification notification2 = new NotificationCompat.Builder(context2)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_notificaiton).setTicker("hungryy")
				.setWhen(0).setAutoCancel(true).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setSound(soundUri1).setContentText(message).build();

		// A fixed ID of 0 means this replaces any text notification still showing from this
		// service.
		notificationManager.notify(0, notification2);

	}

	/**
	 * Same as updateNotification, but it opens MainActivityRecide and also passes the title and
	 * message as extras.
	 */
	public void updateNotificationmain(Context context, String message,
			String title, String type) {

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		Random random = new Random();
		int m = random.nextInt(8999);
		long time = System.currentTimeMillis();

		int notificationID = (int) System.currentTimeMillis();
		builder = new NotificationCompat.Builder(context);

		Context context2 = context.getApplicationContext();
		Intent intent = new Intent(this, MainActivityRecide.class);
		intent.putExtra("frag", "not");
		// MainActivityRecide shows these in its alert when "from" is "fcm".
		intent.putExtra("from", "fcm");
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		Uri soundUri1 = Uri.parse("android.resource://" + getPackageName()
				+ "/raw/jing");

		String uriString = "myString" + notificationID;
		intent.setAction(uriString);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notificationID, intent, 0);
		intent.setData(Uri.parse("mystring" + notificationID));
		Notification notification2 = new NotificationCompat.Builder(context2)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_notificaiton).setTicker("hungryy")
				.setWhen(0).setAutoCancel(true).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setSound(soundUri1).setContentText(message).build();

		notificationManager.notify(0, notification2);

	}

	/**
	 * Opens FragmentFeedback; id is used as the "frag" extra and in the action string, while the
	 * request code still comes from the clock.
	 */
	public void updateNotificationcomplete(Context context, String message,
			String title, String type, String id) {

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		Random random = new Random();
		int m = random.nextInt(8999);
		long time = System.currentTimeMillis();

		int notificationID = (int) System.currentTimeMillis();
		builder = new NotificationCompat.Builder(context);

		Context context2 = context.getApplicationContext();
		Intent intent = new Intent(this, FragmentFeedback.class);
		intent.putExtra("frag", id);
		Uri soundUri1 = Uri.parse("android.resource://" + getPackageName()
				+ "/raw/jing");

		String uriString = "myString" + id;
		intent.setAction(uriString);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notificationID, intent, 0);
		intent.setData(Uri.parse("mystring" + notificationID));
		Notification notification2 = new NotificationCompat.Builder(context2)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_notificaiton).setTicker("hungryy")
				.setWhen(0).setAutoCancel(true).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setSound(soundUri1).setContentText(message).build();

		notificationManager.notify(0, notification2);

	}

	/**
	 * Blocks on getBitmap, which reads the disk cache and may download over the network. If a
	 * bitmap comes back, it posts a big-picture notification under a random ID, so several can
	 * stack. Otherwise it falls back to a text notification.
	 */
	@SuppressLint("NewApi")
	private void sendNotificationImageToMain(final String mes,
			String ImagePath, String title, String type) {

		Images = getBitmap(Url.GetUrl(ImagePath));
		if (Images != null) {
			GcmMessageHandler.mes = mes;

			Random random = new Random();
			// nextInt(8999) yields 0 to 8998, so m falls between 1000 and 9998.
			int m = random.nextInt(8999) + 1000;
			int notify_Id = (int) System.currentTimeMillis();

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent i = new Intent(this, MainActivityRecide.class);
			i.putExtra("frag", "not");
			PendingIntent pending = PendingIntent.getActivity(this, notify_Id,
					i, 0);
			Uri soundUri1 = Uri.parse("android.resource://" + getPackageName()
					+ "/raw/jing");

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.ic_notificaiton)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigPictureStyle().bigPicture(Images))
					.setAutoCancel(true).setContentText(mes).setNumber(1)
					.setSound(soundUri1);
			mBuilder.setContentIntent(pending);
			notificationManager.notify(m, mBuilder.build());
		} else {

			SendNotificationtext(this.getApplicationContext(),
					GcmMessageHandler.mes, type);
		}
	}

	/**
	 * There is no title parameter; setContentTitle reads the static title left by the latest
	 * intent.
	 */
	public void SendNotificationtext(Context context, String message,
			String type) {

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		Random random = new Random();
		int m = random.nextInt(8999);
		long time = System.currentTimeMillis();

		int notificationID = (int) System.currentTimeMillis();
		builder = new NotificationCompat.Builder(context);

		Context context2 = context.getApplicationContext();
		Intent intent = new Intent(this, MainActivityRecide.class);
		intent.putExtra("frag", "not");
		Uri soundUri1 = Uri.parse("android.resource://" + getPackageName()
				+ "/raw/jing");

		String uriString = "myString" + notificationID;
		intent.setAction(uriString);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notificationID, intent, 0);
		intent.setData(Uri.parse("mystring" + notificationID));
		Notification notification2 = new NotificationCompat.Builder(context2)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_notificaiton)
				.setTicker("Mr. Example").setWhen(0).setAutoCancel(true)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setSound(soundUri1).setContentText(message).build();

		notificationManager.notify(0, notification2);

	}

	/**
	 * Looks the URL up in FileCache first. On a cache miss it downloads the image into the cache
	 * file and decodes it from there. It returns null on any exception, including a timeout after
	 * 50 seconds on connect or read.
	 */
	private Bitmap getBitmap(String url) {
		FileCache fileCache = new FileCache(this);
		File f = fileCache.getFile(url);

		// from SD cache
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}

		// from web
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {

			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			// Closed before decoding so that all written bytes are in the file; the second close
			// in finally has no further effect on a FileOutputStream.
			os.close();
			return decodeFile(f);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The first pass only reads the bounds, with no pixels allocated. The second pass decodes with
	 * inSampleSize 1, that is at full size. A missing or unreadable file raises an exception that
	 * is caught, and the method returns null.
	 */
	private Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int Scale = 1;

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = Scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks only WRITE_EXTERNAL_STORAGE and returns true just when it is granted.
	 */
	public static boolean verifyStoragePermissions(Context context) {

		final int permission = ActivityCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;

		}

	}

	/**
	 * Downloads imageUrl in doInBackground with no caching, then posts a big-picture notification
	 * from onPostExecute on the main thread. The notification ID is fixed at 1, so a new picture
	 * notification replaces the previous one.
	 */
	public class generatePictureStyleNotification extends
			AsyncTask<String, Void, Bitmap> {

		private Context mContext;
		private String title, message, imageUrl;

		public generatePictureStyleNotification(Context context, String title,
				String message, String imageUrl) {
			super();
			this.mContext = context;
			this.title = title;
			this.message = message;
			this.imageUrl = imageUrl;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			InputStream in = null;
			HttpURLConnection connection = null;
			try {

				URL url = new URL(this.imageUrl);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				in = connection.getInputStream();
				// decodeStream returns null when the bytes are not a decodable image; this null
				// then reaches onPostExecute.
				Bitmap myBitmap = BitmapFactory.decodeStream(in);
				return myBitmap;

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			Intent intent = new Intent(this.mContext, MainActivityRecide.class);

			intent.putExtra("key", "value");

			// The request code is always 100 and the extra is constant, so every picture
			// notification shares one PendingIntent; FLAG_ONE_SHOT lets it fire only once.
			PendingIntent pIntent = PendingIntent.getActivity(this.mContext,

			100, intent,

			PendingIntent.FLAG_ONE_SHOT);

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Uses the framework Notification.Builder and BigPictureStyle, which need API 16, the
			// level that TargetApi marks.
			Notification noti = new Notification.Builder(this.mContext)

			.setContentIntent(pIntent)

			.setContentTitle(title).setContentText(message)

			.setSmallIcon(R.drawable.logo)

			.setLargeIcon(result)

			.setStyle(new Notification.BigPictureStyle().bigPicture(result))

			.build();

			// Set directly on the built notification, so a tap dismisses it.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(1, noti);

		}
	}
	/**
	 * Parses "HH:mm" and reformats it as "hh:mm a", so "14:07" becomes "02:07 PM", with the marker
	 * in the default locale. If parsing fails, the input string is returned unchanged. Both the
	 * parsed Date and the result are printed to standard output.
	 */
	public String gettimeformat(String a)
	{
		try
		{
		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		final SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
		Date dt;

			dt = sdf.parse(a);
		
		System.out.println(dt);
		System.out.println(sdfs.format(dt));
		a=sdfs.format(dt);
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}
	
}
