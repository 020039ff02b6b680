package vulcan.android.itact;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that GCMNotificationIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMNotificationIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
		// WakefulBroadcastReceiver keeps the device awake until the started service calls
		// completeWakefulIntent. The component is set explicitly, so only
		// GCMNotificationIntentService in this package gets the message.
		setResultCode(Activity.RESULT_OK);
	}
}
