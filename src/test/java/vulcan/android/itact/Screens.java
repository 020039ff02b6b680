package vulcan.android.itact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens as a user would: its start, taps, menus and dialogs. */
final class Screens {

	/** Starts the app from its launcher and returns the screen it opens. */
	static Chapters start() {
		return next(Robolectric.buildActivity(Start.class).setup().get(), Chapters.class);
	}

	/** The screen that `from` started last, brought up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = nextIntent();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Opens the screen with the extras of `intent`, as the app's own start would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Class<?> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return (T) Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
	}

	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A press and release below every row, so only the screen's touch listener reads it. */
	static void touch(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 5000, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 5000, 0));
	}

	/** A tap on a row: a touch that hardly moves, then the list's item click. */
	static void tap(AbsListView list, int position) {
		touch(list, 10, 12);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static TextView row(AbsListView list, int position, int id) {
		return (TextView) list.getChildAt(position).findViewById(id);
	}

	/** Picks the options-menu item with this title, looking into sub-menus too. */
	static boolean menu(Activity activity, String title) {
		MenuItem item = find(optionsMenu(activity), title);
		assertNotNull(title + " not in the menu of " + activity, item);
		return activity.onOptionsItemSelected(item);
	}

	/** The options menu as the screen builds it. */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static MenuItem find(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				return item;
			}
			if (item.hasSubMenu() && find(item.getSubMenu(), title) != null) {
				return find(item.getSubMenu(), title);
			}
		}
		return null;
	}

	/** Menu, Jump To, the text typed in the dialog, then Ok. */
	static void jumpTo(Activity activity, String text) {
		menu(activity, "Jump To");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The number that a count query on the app's database gives. */
	static long count(String query) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		db.close();
		return n;
	}

	static String alert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private Screens() {
	}
}
