/*
 * Shows the rows of the notification table, newest first, in a list, and shades each row by its
 * read column. Pulling down on the SwipeRefreshLayout waits, posts to the Handler, and reloads the
 * list through loadUpdates. The list's touch listener sets click, and onListItemClick only opens
 * description with the row's _id when click is true. The options menu starts other screens, and
 * Jump To looks up it_section by sectionid on the same db. db is opened once on the first load and
 * is closed in onDestroy together with the most recent cursor.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.lang.reflect.Field;

public class Notification extends ListActivity {
	static final String TAG = "Register Activity";
	private SQLiteDatabase db;
	ListView listView;
	protected ListView result;
	private Cursor cur;
	private Cursor cursor;
	protected ListAdapter adapter;
	/**
	 * Written by ActivitySwipeDetector on ACTION_UP and read by onListItemClick. The touch
	 * listener sees the up event before the list handles it as a tap, so the value is already set
	 * when the click arrives.
	 */
	public boolean click = false;
	boolean refreshToggle = true;
	private SwipeRefreshLayout swipeView;
	/**
	 * Menu ids are consecutive from Menu.FIRST and must stay distinct because
	 * onOptionsItemSelected switches on them; MENU_ADD and MENU_SETTINGS are matched there but not
	 * added to the menu here.
	 */
	private final int MENU_ADD = Menu.FIRST;
	private final int MENU_JUMPTO = Menu.FIRST + 1;
	private final int MENU_SEARCH = Menu.FIRST + 2;
	private final int MENU_ABOUTUS = Menu.FIRST + 3;
	private final int MENU_HELP = Menu.FIRST + 4;
	private final int MENU_SETTINGS = Menu.FIRST + 5;
	private final int MENU_EXIT = Menu.FIRST + 6;
	private final int MENU_VIEW_CHAPTERS = Menu.FIRST + 7;
	private final int MENU_VIEW_SECTIONS = Menu.FIRST + 8;
	private final int MENU_ITATChapter = Menu.FIRST + 9;
	private final int MENU_Notification = Menu.FIRST + 10;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu sub = menu.addSubMenu("View Act");
		sub.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
		sub.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");
		menu.add(0, MENU_Notification, 0, "Latest Updates");
		menu.add(0, MENU_ITATChapter, 0, "ITAT Judgments");
		menu.add(0, MENU_JUMPTO, 0, "Jump To");
		menu.add(0, MENU_SEARCH, 0, "Search");
		menu.add(0, MENU_ABOUTUS, 0, "About Us");
		menu.add(0, MENU_HELP, 0, "Contact Us");
		menu.add(0, MENU_EXIT, 0, "Exit");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Branches that start an activity return true themselves, MENU_ADD and Jump To break to
		// the final return true, and unknown ids return false so the framework can handle them.
		switch (item.getItemId()) {
		case MENU_ADD:
			break;

		case MENU_JUMPTO: {

			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setTitle("JumpTo Section:");
			final EditText input = new EditText(this);
			// Only letters, digits, space and hyphen can be typed.
			input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
			// Asks for a capitalising keyboard without replacing the key listener set just above.
			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			input.setHint("Ex: 80G");

			builder3.setView(input);
			builder3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (input.getText().length() > 0) {
						// The input is normalised before lookup. If it contains rule, schedule,
						// appendix or appi it is kept as typed, otherwise "SECTION " is prefixed;
						// for example "80g" becomes "SECTION 80G" after upper-casing, while "rule
						// 2" becomes "RULE 2".
						String search = "" + input.getText().toString().toLowerCase().trim();
						if (search.indexOf("rule") < 0 && search.indexOf("schedule") < 0 && search.indexOf("appendix") < 0
								&& search.indexOf("appi") < 0) {
							search = "SECTION " + search;
						}

						Log.d("search", search);
						// The text is bound as a parameter and compared exactly against sectionid,
						// so spacing must match the stored value.
						cursor = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[] { ""
								+ search.toUpperCase() });
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							// _id is read as a string and parsed, and only a positive id opens
							// SectionPage.
							int sid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
							if (sid > 0) {
								Intent intent1 = new Intent(Notification.this, SectionPage.class);
								intent1.putExtra("SECTION_ID", sid);
								startActivity(intent1);
							}
						} else {
							alert("Enter Correct Section!!!");
						}
						cursor.close();
					} else {
						alert("Enter Some Section!!!");
					}
				}
			});
			builder3.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder3.show();

			break;
		}
		case MENU_SEARCH: {
			Intent intent = new Intent(this, Search.class);
			startActivity(intent);
			return true;
		}

		case MENU_ABOUTUS: {
			Intent intent = new Intent(this, AboutUs.class);
			startActivity(intent);
			return true;
		}

		case MENU_HELP: {
			Intent intent = new Intent(this, Help.class);
			startActivity(intent);
			return true;
		}
		// There is no break here, so control falls through to MENU_SETTINGS and returns true;
		// moveTaskToBack keeps the activity alive rather than finishing it.
		case MENU_EXIT: {
			this.moveTaskToBack(true);
		}
		case MENU_SETTINGS: {
			return true;
		}
		case MENU_VIEW_CHAPTERS: {
			Intent intent = new Intent(this, Chapters.class);
			startActivity(intent);
			return true;
		}
		case MENU_VIEW_SECTIONS: {
			Intent intent = new Intent(this, Sections.class);
			startActivity(intent);
			return true;
		}
		case MENU_ITATChapter: {

			Intent intent = new Intent(this, ITATChapters.class);
			startActivity(intent);
			return true;

		}
		case MENU_Notification: {
			// Starts a fresh copy of this same screen on top of the current one.
			Intent intent = new Intent(this, Notification.class);
			startActivity(intent);
			return true;
		}
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification);

		// On devices with no hardware menu key, FLAG_NEEDS_MENU_KEY is looked up by reflection. If
		// the field is absent, the exception is swallowed and the window stays unchanged.
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			try {
				// add flag_needs_menu_key to window settings
				Field needsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
				getWindow().addFlags(needsMenuKey.getInt(null));
			} catch (NoSuchFieldException oe) {
				// The flag we need was not found
			} catch (IllegalAccessException ie) {
				Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", ie);
			}
		}

		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
		swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
		swipeView.setDistanceToTriggerSync(0);
		swipeView.setSize(SwipeRefreshLayout.DEFAULT);
		loadUpdates();// loads the updates into the list view

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is shown only after a 1000 ms delay; the Handler then reloads and
				// waits another 1000 ms before hiding it, so a refresh takes about two seconds.
				swipeView.postDelayed(new Runnable() {

					@Override
					public void run() {
						swipeView.setRefreshing(true);
						handler.sendEmptyMessage(0);
					}
				}, 1000);

			}

		});

	}

	/**
	 * This Handler has no looper argument, so it binds to the thread that builds the activity, and
	 * loadUpdates() runs there on each message.
	 */
	Handler handler = new Handler() {

		// msg.what is ignored, so every message flips refreshToggle and reloads the list.
		public void handleMessage(Message msg) {
			if (refreshToggle) {
				refreshToggle = false;
			} else {
				refreshToggle = true;
			}

			loadUpdates();

			swipeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Refreshed...", Toast.LENGTH_SHORT).show();
					swipeView.setRefreshing(false);
				}
			}, 1000);
		}

	};

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		Log.i("click", Boolean.toString(click));
		if (click) {

			Intent intent1 = new Intent(this, description.class);
			Cursor selectCursor = (Cursor) adapter.getItem(position);
			int sid = selectCursor.getInt(selectCursor.getColumnIndex("_id"));
			intent1.putExtra("SECTION_ID", sid);
			startActivity(intent1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called from onCreate and on every refresh. The first call opens db; each call replaces cur,
	 * adapter and the list's touch listener, so onDestroy only sees the most recent cur.
	 */
	private void loadUpdates() {
		Log.i(TAG, "Select Query.......");
		// A helper is built on every call, but it is only used when db is still null.
		DatabaseHelper dbhelper = new DatabaseHelper(this);
		if (db == null) {
			db = dbhelper.getWritableDatabase();
		}
		// creating Cursor using a raw query.

		cur = db.rawQuery("SELECT * FROM notification order by _id desc", null);
		cur.moveToFirst();
		Log.i("notifiaction count", " " + cur.getCount());

		listView = (ListView) findViewById(android.R.id.list);
		// Each reload installs a new detector, which replaces the previous touch listener.
		ActivitySwipeDetector detector = new ActivitySwipeDetector(this);
		listView.setOnTouchListener(detector);

		// creating adapter to Create List by using Cursor,Array of database
		// columns and Array of textviews
		adapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.itat, cur, new String[] { "meta_title", "title",
				"time" }, new int[] { R.id.metatitle, R.id.chapterid, R.id.title }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// This goes through the outer adapter field, which by the time rows are drawn
				// refers to this adapter. A read value of 1 selects R.drawable.not_read, and any
				// other value selects R.drawable.read.
				Cursor item = (Cursor) adapter.getItem(position);
				if (item.getInt(item.getColumnIndex("read")) == 1) {
					v.setBackgroundResource(R.drawable.not_read);
				} else {
					v.setBackgroundResource(R.drawable.read);
				}

				return v;
			}
		};

		// Setting adapter to listview
		listView.setAdapter(adapter);
		// Managing the cursor
		startManagingCursor(cur);

	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch; only OK dismisses it.
	 */
	public void alert(String a) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(a).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		// Only the last cursor from loadUpdates is held here, and it is closed before db.
		if (cur != null) {
			cur.close();
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}

	/**
	 * As an inner class, this listener writes the activity's click field directly. Every path
	 * returns false, so the ListView still receives the events for scrolling and item clicks.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";
		/**
		 * The threshold is compared with getX/getY differences, which are in pixels.
		 */
		static final int MIN_DISTANCE = 200;
		private float downX, downY, upX, upY;
		protected Activity activity;

		public ActivitySwipeDetector(Activity activity) {
			this.activity = activity;
		}

		public void onRightToLeftSwipe() {
			Log.i(logTag, "RightToLeftSwipe!");
			click = false;
		}

		public void onLeftToRightSwipe() {
			Log.i(logTag, "LeftToRightSwipe!");
			click = true;
		}

		public void onTopToBottomSwipe() {
			Log.i(logTag, "onTopToBottomSwipe!");
			click = false;
		}

		public void onBottomToTopSwipe() {
			Log.i(logTag, "onBottomToTopSwipe!");
			click = false;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				Log.i(logTag, downX + " " + downY);
				return false;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// The deltas are down minus up, so a negative deltaX means the finger moved right.
				// For example, down x 100 and up x 400 give -300, which counts as a left-to-right
				// swipe and sets click true.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						this.onLeftToRightSwipe();
						return false;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe();
						return false;
					}
				} else if (Math.abs(deltaY) <= MIN_DISTANCE) {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
					click = true;
					return false;
				}

				// swipe vertical?
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						this.onTopToBottomSwipe();
						return false;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						return false;
					}
				} else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
					click = false;
				}

				return false;
			}
			}
			// Move and cancel events change nothing, so click keeps the value from the last
			// ACTION_UP.
			return false;
		}

	}

}
