package vulcan.android.itact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The launcher: puts the prebuilt database in place, loads the display settings, registers for
 * pushed updates off the main thread and opens the chapter list.
 */
public class Start extends Activity {

	private static final String TAG = "Start";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new DatabaseHelper(this).createDataBase();
		} catch (Exception e) {
			Log.e(TAG, "Database not copied", e);
		}
		Settings.load(this);

		final Context context = getApplicationContext();
		new Thread() {
			public void run() {
				// The app server keeps the registration id to push updates to this device.
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(Config.GOOGLE_PROJECT_ID);
					HttpURLConnection connection = (HttpURLConnection) new URL(Config.APP_SERVER_URL).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
					out.close();
					Log.i(TAG, "App server answered " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					Log.i(TAG, "Registration id not shared: " + e);
				}
			}
		}.start();

		startActivity(new Intent(this, Chapters.class));
		finish();
	}
}
