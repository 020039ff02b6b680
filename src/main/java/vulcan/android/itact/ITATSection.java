/*
 * Lists the sections of one chapter, chosen by the "CHAPTER_ID" extra, from the it_section table
 * and opens a search page for a tapped section. onCreate queries rows whose chapter column equals
 * that extra and binds each row's sectionid and title to a list row; the cursor and database stay
 * open until onDestroy. ActivitySwipeDetector, the list's touch listener, sets the shared click
 * flag on each finger lift. onListItemClick acts only while that flag is true: it builds a search
 * address from the row's sectionid and passes it to ITATSearch as "URL". The options menu and Jump
 * To behave as in ITATSearch.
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
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.lang.reflect.Field;
import java.net.URLEncoder;

public class ITATSection extends ListActivity {

	/**
	 * Backs the list adapter, so it must stay open while the list is shown; onDestroy closes it.
	 */
	private Cursor cursor;
	protected ListAdapter adapter;
	protected String chapterId;
	private SQLiteDatabase db;
	/**
	 * Written by ActivitySwipeDetector on every finger lift and read by onListItemClick; it starts
	 * false.
	 */
	public boolean click = false;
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

	/* add the menu items to the groups */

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

		switch (item.getItemId()) {

		case MENU_Notification:

			startActivity(new Intent(this, Notification.class));
			return true;

		case MENU_VIEW_SECTIONS:

			startActivity(new Intent(this, Sections.class));
			return true;

		case MENU_VIEW_CHAPTERS:

			startActivity(new Intent(this, Chapters.class));
			return true;

		case MENU_ITATChapter:

			startActivity(new Intent(this, ITATChapters.class));
			return true;

		case MENU_ADD:

			return true;

		case MENU_JUMPTO:

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("JumpTo Section:");

			final EditText input = new EditText(this);

			// Unlike ITATSearch, lowercase letters are accepted here as well.
			input.setKeyListener(DigitsKeyListener
					.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));

			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

			input.setHint("Ex: 80G");

			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					if (input.getText().length() > 0) {
						// Lowercased and trimmed so the keyword checks match regardless of case.
						String searchString=input.getText().toString()
								.toLowerCase().trim();

						// rules, schedules and appendices are looked up as typed
						if (searchString.indexOf("rule") < 0
								&& searchString.indexOf("schedule") < 0
								&& searchString.indexOf("appendix") < 0
								&& searchString.indexOf("appi") < 0) {

							// The prefix is added to lowercased text, and the query uppercases it,
							// so "80g" is looked up as "SECTION 80G".
							searchString = "SECTION " + searchString;
						}

						Log.d("search", searchString);

						// This local cursor shadows the field, so the cursor behind the list is
						// left untouched; the local one is closed after the id is read.
						Cursor cursor = db.rawQuery(
								"SELECT _id,sectionid FROM it_section WHERE sectionid = ?",
								new String[] { "" + searchString.toUpperCase() });

						if (cursor.getCount() > 0) {

							cursor.moveToFirst();

							int id = Integer.parseInt(cursor.getString(cursor
									.getColumnIndex("_id")));

							if (id > 0) {
								Intent intent = new Intent(ITATSection.this,
										SectionPage.class);
								intent.putExtra("SECTION_ID", id);
								startActivity(intent);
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
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert.show();
			return true;

		case MENU_SEARCH:

			startActivity(new Intent(this, Search.class));
			return true;

		case MENU_SETTINGS:

			return true;

		case MENU_HELP:

			startActivity(new Intent(this, Help.class));
			return true;

		case MENU_ABOUTUS:

			startActivity(new Intent(this, AboutUs.class));
			return true;

		case MENU_EXIT:
			// Only moves the task to the back, so the cursor and database stay open.
			moveTaskToBack(true);
			return true;

		}

		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itatsection);

		// show the legacy overflow menu button on devices without a menu key
		ViewConfiguration config = ViewConfiguration.get(this);
		if (!config.hasPermanentMenuKey()) {
			try {
				Field menuKeyFlag = WindowManager.LayoutParams.class
						.getField("FLAG_NEEDS_MENU_KEY");
				getWindow().addFlags(menuKeyFlag.getInt(null));
			} catch (NoSuchFieldException e) {
				// Ignore since this field may not exist
			} catch (IllegalAccessException e) {
				Log.w("Optionmenus",
						"Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()",
						e);
			}
		}

		// Bound below as the query parameter and matched against the chapter column rather than
		// chapterid.
		chapterId = getIntent().getStringExtra("CHAPTER_ID");

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		db = dbHelper.getWritableDatabase();

		cursor = db
				.rawQuery(
						"select _id,sectionid,title,chapterid,chapter from it_section where  chapter = ?",
						new String[] { "" + chapterId });

		cursor.moveToFirst();

		ListView lv = (ListView) findViewById(android.R.id.list);

		// for swipe from right to left to go in previous page.
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
				ITATSection.this);
		// The listener runs before the list's own touch handling for the same event, so click is
		// set on lift before the row click is performed.
		lv.setOnTouchListener(activitySwipeDetector);

		// Maps sectionid to R.id.chapterid and title to R.id.title in each R.layout.chapters row;
		// the adapter needs the _id column, which the query selects.
		adapter = new SimpleCursorAdapter(this, R.layout.chapters, cursor,
				new String[] { "sectionid", "title" }, new int[] {
						R.id.chapterid, R.id.title });

		lv.setAdapter(adapter);

	}

	/**
	 * Shows a modal message that only the OK button can dismiss.
	 */
	public void alert(String msg) {

		final AlertDialog.Builder b = new AlertDialog.Builder(this);

		b.setMessage(msg).setCancelable(false)

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog d = b.create();

		d.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Detects swipes; a right to left swipe closes the activity and the
	 * result decides whether a list item click is handled.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";

		static final int MIN_DISTANCE = 200;

		private float downX, downY, upX, upY;

		protected Activity activity;

		public ActivitySwipeDetector(Activity activity) {

			this.activity = activity;

		}

		/**
		 * Clears click before finishing, so no row opens from this lift.
		 */
		public void onRightToLeftSwipe() {

			Log.i(logTag, "RightToLeftSwipe!");

			ITATSection.this.click = false;

			ITATSection.this.finish();

		}

		public void onLeftToRightSwipe() {

			Log.i(logTag, "LeftToRightSwipe!");

			// A rightward swipe sets click, so the row under the finger may still open.
			ITATSection.this.click = true;

		}

		public void onTopToBottomSwipe() {

			Log.i(logTag, "onTopToBottomSwipe!");

			ITATSection.this.click = false;

		}

		public void onBottomToTopSwipe() {

			Log.i(logTag, "onBottomToTopSwipe!");

			ITATSection.this.click = false;

		}

		/**
		 * Unlike ITATSearch, travel over 200 pixels on either axis counts as a swipe, but a
		 * horizontal swipe needs deltaX itself beyond ±200. For example, down (100,100) and up
		 * (150,400) gives deltaX -50 and deltaY -300, so it is treated as top to bottom and click
		 * is cleared. A tap giving deltas (5,3) reaches the final else branch and sets click.
		 * Returns false so the list still handles scrolling and clicks.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {

				downX = event.getX();

				downY = event.getY();

				return false;

			}

			case MotionEvent.ACTION_UP: {

				upX = event.getX();

				upY = event.getY();

				float deltaX = downX - upX;

				float deltaY = downY - upY;

				// horizontal or vertical swipe detection

				if (Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE) {

					// left or right

					if (deltaX < -MIN_DISTANCE) {
						this.onLeftToRightSwipe();
						return false;
					}

					if (deltaX > MIN_DISTANCE) {
						this.onRightToLeftSwipe();
						return false;
					}

					// vertical swipe detection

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

					}

					else {

						Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
								+ " long, need at least " + MIN_DISTANCE);
								ITATSection.this.click = false;

					}

				}

				else {

					Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
							+ " long, need at least " + MIN_DISTANCE);
							// Travel of 200 pixels or less each way counts as a tap. This is what
							// normally lets a row open.
							ITATSection.this.click = true;
				}

				return false;

			}

			}

			return false;

		}

	}

	@Override
	protected void onListItemClick(ListView lv, View view, int position,
			long id) {
		// Ignored when the last lift was recognised as a swipe that cleared click.
		if (ITATSection.this.click) {

			Intent intent = new Intent(ITATSection.this, ITATSearch.class);
			// The adapter returns its cursor moved to this position, so the row's columns can be
			// read directly.
			Cursor c = (Cursor) adapter.getItem(position);

			// The sectionid is URL-encoded, so for example "SECTION 80G" becomes "SECTION+80G" in
			// the search box value.
			String url = "http://www.portal.example/itatsearch/mob.php#main_search_box="
					+ URLEncoder.encode(c.getString(c
							.getColumnIndex("sectionid")));

			// Fixed query settings: first page, ten rows, and empty location and year filters.
			url = url + "&page_no=1&row_limit=10&location_values=";

			// Results are sorted by most recent, with exact matching and the advanced search off.
			url = url + "&year_values=" + "&sort=recent&advanced_flag=0&exact=1";

		
			intent.putExtra("URL", url);

			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The list cursor is closed before the database it reads from.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}
}
