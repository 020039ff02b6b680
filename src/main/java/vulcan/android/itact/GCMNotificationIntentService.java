/*
 * Handles a GCM message delivered by GcmBroadcastReceiver on a worker thread. Send-error and
 * deleted-message events become notifications directly. A regular message is decoded, split into
 * title fields, inserted into the notification table and then shown as a notification carrying the
 * new row id. The static NOTIFICATION_ID cycles the ids given to NotificationManager, so at most
 * nineteen notifications show at once and later ones replace older ones.
 */
package vulcan.android.itact;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class GCMNotificationIntentService extends IntentService {

	public static final String TAG = "GCMNotificationIntentService";

	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	private SQLiteDatabase db;
	private Cursor cur;
	protected String meta_title = "";
	protected String title = "";
	protected String description = "";
	protected String link = "";
	/**
	 * Static, so the count carries over between intents while the process lives; sendNotification
	 * wraps it from 19 back to 1.
	 */
	public static int NOTIFICATION_ID=1;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {


		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), "NA",0);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString(), "NA",0);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Three 5-second sleeps delay storage by about 15 seconds; an interrupt only cuts
				// the current sleep short.
				for (int i = 0; i < 3; i++) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						Log.i("interepted", "" + e);
					}
				}
				// Post notification of received message into database
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				Log.i(TAG,"Debug "+extras.getString("m"));
				try {
					// Only the "m" extra is stored; any exception while storing, including a
					// malformed escape that URLDecoder rejects, is logged and the message is
					// dropped.
					if (extras.getString("m") != null) {
						storeMessage(extras.getString("m"));
					}
				} catch (Exception e) {
					Log.i("interepted", "" + e);
				}
			}

		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void storeMessage(String message) throws UnsupportedEncodingException {


		Log.i(TAG, "Select Query.......");
		String[] array = null;
		try{
			Log.i("before decode: ",message);
			// Decoding turns + into a space and %xx escapes into UTF-8 characters before
			// splitting, so encoded separators also split fields.
			message = URLDecoder.decode(message, "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			Log.i(TAG, "Received: " + message);
		}


		// fields are separated by "||"; a single "|" also splits a field into two. Missing or
		// empty fields become "NA", and every field but a link gets a capital first letter.
		array = message.split("\\|\\|");
		// Example: "budget||rates|revised" splits into [budget, rates|revised] and is padded to
		// four with nulls; the single bar moves "revised" into the third slot, giving Budget,
		// Rates, Revised, NA.
		if (array.length < 4) {
			array = Arrays.copyOf(array, 4);
		}
		for (int i=0;i<array.length;i++){
			if(array[i] != null && array[i].indexOf('|') != -1){
				// With the -1 limit empty parts are kept; only the first two parts are used, and
				// the second overwrites the next field.
				String[] arr = array[i].split("\\|", -1);
				array[i] = arr[0];
				if (i + 1 < array.length) {
					array[i+1] = arr[1];
				}
			}
			if(array[i] == null || array[i].isEmpty()){
				array[i] = "NA";
			}
			else{
				if(!array[i].contains("://")){
					char[] strArray = array[i].toCharArray();
					strArray[0] = Character.toUpperCase(strArray[0]);
					array[i] = new String(strArray);
					Log.i("string",array[i]);
				}
			}
			Log.i("unicode test",array[i]);
		}

		meta_title = array[0];
		title = array[1];
		description = array[2];
		link = array[3];

		Log.i(TAG, "Received: " + array[0]);

		meta_title = array[0];

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy h:mm a");
		String formattedDate = df.format(c.getTime());

		// open sqlite database
		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		db = mDbHelper.getWritableDatabase();
		try {
			SQLiteStatement insertStmt = db
					.compileStatement("INSERT INTO notification (meta_title,title,description,link,time,read) VALUES(?,?,?,?,?,?);");
			insertStmt.bindString(1, meta_title.toUpperCase());
			insertStmt.bindString(2, title);
			insertStmt.bindString(3, description);
			insertStmt.bindString(4, link);
			insertStmt.bindString(5, formattedDate);
			insertStmt.bindLong(6, 1);
			insertStmt.executeInsert();
			// The new row's id becomes the notification's request code and its SECTION_ID extra.
			cur = db.rawQuery("select last_insert_rowid() as _id", null);
			cur.moveToFirst();
			int rowId = cur.getInt(cur.getColumnIndex("_id"));
			cur.close();
			Log.i("debug last inserted :",""+rowId);
			sendNotification(meta_title,title,rowId);
		} catch (Exception e) {
			Log.i("db", "" + e);
		}

		db.close();

	 }


	/**
	 * notification_id only sets the PendingIntent request code and extra, while the shown
	 * notification uses the shared NOTIFICATION_ID; a distinct request code stops each
	 * PendingIntent from reusing an earlier one's extras.
	 */
	private void sendNotification(String meta_title,String title,int notification_id) {
		Log.d(TAG, "Preparing to send notification...: " + meta_title +"title :"+title);

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, description.class);
		intent.putExtra("SECTION_ID", notification_id);
		PendingIntent contentIntent = PendingIntent.getActivity(this, notification_id,
				intent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.notification)
				.setContentTitle(meta_title.toUpperCase()).setContentText(title).setStyle
						(new NotificationCompat.BigTextStyle().bigText 	// here big text is used so that the message can be shown on many lines
				(title)) .setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID,mBuilder.build());
		Log.d(TAG, "Notification sent successfully.");
		Log.i("debug notification id:",""+NOTIFICATION_ID);
		NOTIFICATION_ID +=1;
		// Example: after the notification with id 19 the counter reaches 20 and resets to 1, so
		// the next notification replaces the first one if it is still showing.
		if(NOTIFICATION_ID == 20){
			NOTIFICATION_ID = 1;
		}
	}



}
