/*
 * Covers pushed updates from the GCM broadcast through GCMNotificationIntentService, which stores
 * each update in the notification table and posts a notification, to the Latest Updates list and
 * the screen for a single update. Each test starts the app first, so the table starts empty and
 * stored rows take ids 1, 2 and 3 in insertion order, which the assertions depend on. In this
 * table read = 1 marks an update as unread and read = 0 as seen. Rows are either pushed through
 * the service or inserted directly with store(), and tests read results from the table, the
 * notification manager's shadow or the next started activity.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Pushed updates: a GCM message reaching the app, the Latest Updates list and one update. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startTheApp() {
		// Tests that look up _id = 1 or 2 depend on this fresh start with an empty notification
		// table.
		Screens.start();
	}

	/** Broadcasts a GCM message as the device hands it over and runs the service it starts. */
	private void push(Intent message) {
		// The action and the package category match the way GCM delivers a message, so the app's
		// receiver picks it up.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		// Runs the receiver, which must start the intent service checked next.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// The work runs on the test thread, so the row and the notification exist as soon as push
		// returns.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
	}

	private SQLiteDatabase db() {
		return new DatabaseHelper(app).getWritableDatabase();
	}

	/**
	 * Each stored row gets a fixed time and the description "About " plus its title, which the
	 * share text below depends on.
	 */
	private void store(String metaTitle, String title, String link, int read) {
		SQLiteDatabase db = db();
		db.execSQL("insert into notification (meta_title, title, description, link, time, read) values (?, ?, ?, ?, '16 Dec 2026 9:00 AM', ?)",
				new Object[] { metaTitle, title, "About " + title, link, read });
		db.close();
	}

	/**
	 * Notifications come back in posting order, so index 0 is the first one pushed.
	 */
	private List<android.app.Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void eachPushedUpdateIsStoredPostedAndItsNotificationOpensThatUpdate() throws Exception {
		// Fields are separated by "||" in the order meta title, title, description and link; the
		// meta title is stored in upper case, so "circular" becomes CIRCULAR.
		push(new Intent().putExtra("m", "circular||Rates revised||New rates apply||http://www.board.example/c1"));
		push(new Intent().putExtra("m", "notice||Forms||Forms changed||NA"));

		assertEquals(2, Screens.count("select count(*) from notification where read = 1"));
		assertEquals(1, Screens.count("select count(*) from notification where _id = 1 and meta_title = 'CIRCULAR' and title = 'Rates revised' and link = 'http://www.board.example/c1'"));
		assertEquals(1, Screens.count("select count(*) from notification where _id = 2 and meta_title = 'NOTICE' and description = 'Forms changed'"));
		List<android.app.Notification> notifications = posted();
		assertEquals(2, notifications.size());
		assertEquals("NOTICE", notifications.get(1).extras.getString(android.app.Notification.EXTRA_TITLE));

		// Sending a notification's content intent opens the description screen for the update it
		// was posted for.
		notifications.get(1).contentIntent.send();
		description second = Screens.next(null, description.class);
		assertEquals("Forms", ((TextView) second.findViewById(R.id.title)).getText().toString());
		notifications.get(0).contentIntent.send();
		description first = Screens.next(null, description.class);
		assertEquals("Rates revised", ((TextView) first.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void errorNoticesArePostedAndAShortMessageIsStoredWithItsGapsAsNA() throws Exception {
		// The two error types post a notification with a fixed prefix and store no row.
		push(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR).putExtra("error", "timeout"));
		push(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED).putExtra("total_deleted", "3"));
		assertEquals(2, posted().size());
		assertTrue(posted().get(0).extras.getString(android.app.Notification.EXTRA_TITLE).startsWith("SEND ERROR: "));
		assertTrue(posted().get(1).extras.getString(android.app.Notification.EXTRA_TITLE).startsWith("DELETED MESSAGES ON SERVER: "));

		// A message with no "m" extra stores nothing and, since the count below is 3, posts
		// nothing.
		push(new Intent().putExtra("x", "no payload"));
		assertEquals(0, Screens.count("select count(*) from notification"));
		// This payload ends after the description, and the missing link is stored as NA.
		push(new Intent().putExtra("m", "notice||Forms||Forms changed|"));
		assertEquals(1, Screens.count("select count(*) from notification where title = 'Forms' and description = 'Forms changed' and link = 'NA'"));
		assertEquals(3, posted().size());
	}

	@Test
	public void latestUpdatesListsNewestFirstByReadStateRefreshesOnAPullAndOpensATappedUpdate() throws Exception {
		// CIRCULAR has been seen (read 0) and NOTICE is unread (read 1).
		store("CIRCULAR", "Rates revised", "NA", 0);
		store("NOTICE", "Forms", "NA", 1);
		Chapters chapters = Screens.start();
		Screens.menu(chapters, "Latest Updates");
		Notification updates = Screens.next(chapters, Notification.class);
		ListView list = (ListView) updates.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("NOTICE", Screens.row(list, 0, R.id.metatitle).getText().toString());
		assertEquals("Forms", Screens.row(list, 0, R.id.chapterid).getText().toString());
		// Row 0 is NOTICE, the newest and unread, so it gets the not_read background, while
		// CIRCULAR in row 1 gets read.
		assertEquals(R.drawable.not_read, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.read, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());

		// Added after the list has loaded, so only a refresh can show it.
		store("ORDER", "Dates extended", "NA", 1);
		View swipe = updates.findViewById(R.id.swipe_view);
		long t = SystemClock.uptimeMillis();
		// A drag from y 20 to 420 in 40-pixel steps pulls far enough to start the refresh.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
		assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
		// The host draws no frames, so the spinner's end, which hands the pull on, is reached here.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		// The listener field is private, so it has to be made accessible before it can be read.
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Runs up to five seconds of queued main-looper work so the reload and its toast take
		// place.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		list = (ListView) updates.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		assertEquals("Refreshed...", ShadowToast.getTextOfLatestToast());

		// With ORDER as the newest row, row 1 is NOTICE, id 2.
		Screens.tap(list, 1);
		assertEquals(2, Screens.next(updates, description.class).getIntent().getIntExtra("SECTION_ID", 0));
	}

	/**
	 * Sends a horizontal down, move and up at y 200 within 40 ms, which is fast enough to count as
	 * a fling.
	 */
	private static void fling(description update, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		update.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		update.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		update.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void anUpdateIsShownMarkedReadSharedItsLinkOpenedAndSwipesMoveBetweenUpdates() {
		store("CIRCULAR", "Rates revised", "NA", 1);
		store("NOTICE", "Forms", "https://www.board.example/forms", 1);
		store("ORDER", "Dates extended", "NA", 1);
		description update = Screens.open(description.class, new Intent().putExtra("SECTION_ID", 2));

		assertEquals("NOTICE", ((TextView) update.findViewById(R.id.metatitle)).getText().toString());
		assertEquals("Forms", ((TextView) update.findViewById(R.id.title)).getText().toString());
		assertEquals("About Forms", ((TextView) update.findViewById(R.id.des)).getText().toString());
		// Opening the update marks only its own row as seen; the other two stay at 1.
		assertEquals(1, Screens.count("select count(*) from notification where _id = 2 and read = 0"));
		assertEquals(2, Screens.count("select count(*) from notification where read = 1"));

		// The share intent is the one held by the chooser model under the default history file.
		Intent share = ActivityChooserModel.get(update, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text joins meta title, title, description and link with newlines.
		assertEquals("NOTICE\nForms\nAbout Forms\nhttps://www.board.example/forms", share.getStringExtra(Intent.EXTRA_TEXT));

		update.findViewById(R.id.url).performClick();
		assertEquals("https://www.board.example/forms", Screens.next(update, ITATSearch.class).getIntent().getStringExtra("URL"));

		// A right-to-left fling opens the update with the lower id (1), and a left-to-right fling
		// opens the one with the higher id (3).
		fling(update, 300, 20);
		assertEquals(1, Screens.nextIntent().getIntExtra("SECTION_ID", 0));
		fling(update, 20, 300);
		assertEquals(3, Screens.nextIntent().getIntExtra("SECTION_ID", 0));
	}
}
