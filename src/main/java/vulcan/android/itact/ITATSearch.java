/*
 * Shows a web page in a WebView whose address comes from the launching intent's "URL" extra,
 * alongside the app's shared options menu. Most menu choices start other screens. "Jump To" asks
 * for a section code, looks it up in the it_section table and opens SectionPage for the matching
 * row. Touches on the web view pass through ActivitySwipeDetector, where a leftward swipe finishes
 * the screen, and Back first steps through the web view's history. The database handle opened in
 * onCreate is used by the Jump To handler and stays open until onDestroy.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ITATSearch extends Activity {

	/**
	 * Of these cursors, only cur is assigned here; the Jump To handler fills it and closes it
	 * within the same click.
	 */
	protected Cursor cursor, cur, cur1, cur2, ftncur;
	protected ListAdapter adapter;
	protected EditText searchBox;
	protected MergeCursor mergeCursor;
	protected String searchText;
	protected SQLiteDatabase db;
	public boolean click = false;
	private ProgressDialog dialog;
	public ListView listView;
	/**
	 * Ids are consecutive offsets from Menu.FIRST, so each is distinct; onOptionsItemSelected
	 * switches on these same values.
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

	
	
	/* add the menu items to the groups */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Sections and Chapters sit in a "View Act" submenu. Every other item goes on the
		// top-level menu with order 0, so the order in which they are added decides how they
		// appear.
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

		// Each handled id returns true to consume the selection; any other id falls through to
		// false.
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

			// Typing is limited to uppercase letters, digits, space and hyphen; setRawInputType
			// below only asks the keyboard for capitals and leaves this filter in place.
			input.setKeyListener(DigitsKeyListener
					.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));

			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

			input.setHint("Ex: 80G");

			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					// Empty input shows a message instead of running a query.
					if (input.getText().length() > 0) {
						String searchString="";
						// Lowercased so the keyword checks below match regardless of case; for
						// example, "RULE 2" becomes "rule 2", contains "rule" and is kept as
						// typed.
						searchString =searchString + input.getText().toString()
								.toLowerCase().trim();

						// rules, schedules and appendices are looked up as typed
						if (searchString.indexOf("rule") < 0
								&& searchString.indexOf("schedule") < 0
								&& searchString.indexOf("appendix") < 0
								&& searchString.indexOf("appi") < 0) {

							// Any other code is treated as a section number, so "80g" becomes
							// "SECTION 80G".
							searchString = "SECTION "
									+ input.getText().toString()
											.toUpperCase().trim();
						}

						Log.d("search", searchString);

						// The parameter is uppercased to match stored sectionid values, so "rule
						// 2" is looked up as "RULE 2"; only the first matching row is used.
						cur = db.rawQuery(
								"SELECT _id,sectionid FROM it_section WHERE sectionid = ?",
								new String[] { "" + searchString.toUpperCase() });

						if (cur.getCount() > 0) {

							cur.moveToFirst();

							// The _id is read as a string and parsed; SectionPage is opened with
							// it as SECTION_ID only when it is positive.
							int id = Integer.parseInt(cur.getString(cur
									.getColumnIndex("_id")));

							if (id > 0) {
								Intent intent = new Intent(ITATSearch.this,
										SectionPage.class);
								intent.putExtra("SECTION_ID", id);
								startActivity(intent);
							}
						} else {
							alert("Enter Correct Section!!!");
						}
						// Closed on both the found and not-found paths once the id has been read.
						cur.close();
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
			// Exit only moves the task to the back; the activity is not finished, so onDestroy
			// does not run here.
			moveTaskToBack(true);
			return true;

		}

		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itatsearch);

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		// Opened once and kept in db for Jump To until onDestroy.
		db = dbHelper.getWritableDatabase();

		// show the legacy overflow menu button on devices without a menu key
		ViewConfiguration config = ViewConfiguration.get(this);
		// On devices without a hardware menu key, FLAG_NEEDS_MENU_KEY is read by reflection and
		// added to the window. A missing field is ignored and an access failure is only logged, so
		// creation continues either way.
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

		// The launching screen supplies this; ITATSection, for example, builds it from a row's
		// sectionid.
		String url_str = getIntent().getStringExtra("URL");

		webview = (WebView) this.findViewById(R.id.webview);

		// for swipe from right to left to go in previous page.
		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
				ITATSearch.this);
		webview.setOnTouchListener(activitySwipeDetector);

		webview.getSettings().setJavaScriptEnabled(true);

		// Callback returns false from shouldOverrideUrlLoading, so followed links load in this
		// WebView and build the history that onBackPressed walks.
		webview.setWebViewClient(new Callback());

		Log.i("debug", url_str);

		webview.loadUrl(url_str);

	}

	/**
	 * Shows a modal message whose OK button only dismisses it; setCancelable(false) stops Back
	 * from dismissing it.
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
	 * Detects swipes; a right to left swipe closes the activity.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";

		/**
		 * A swipe counts only when horizontal travel exceeds this many pixels.
		 */
		static final int MIN_DISTANCE = 200;

		private float downX, downY, upX, upY;

		protected Activity activity;

		public ActivitySwipeDetector(Activity activity) {

			this.activity = activity;

		}

		public void onRightToLeftSwipe() {

			Log.i(logTag, "RightToLeftSwipe!");

			ITATSearch.this.finish();

		}

		public void onLeftToRightSwipe() {

			Log.i(logTag, "LeftToRightSwipe!");

		}

		public void onTopToBottomSwipe() {

			Log.i(logTag, "onTopToBottomSwipe!");

		}

		public void onBottomToTopSwipe() {

			Log.i(logTag, "onBottomToTopSwipe!");

		}

		/**
		 * Records the down point, and on lift compares it with the up point. It always returns
		 * false so the WebView still receives every event for scrolling and taps.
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

				// Down minus up, so a positive value means the finger moved left; for example,
				// down x=500 and up x=250 gives 250, which exceeds 200 and finishes the screen.
				float deltaX = downX - upX;

				float deltaY = downY - upY;

				// horizontal swipe detection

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

					}

				}

				else {

					// Horizontal travel of 200 pixels or less is only logged.
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
							+ " long, need at least " + MIN_DISTANCE);

				}

				return false;

			}

			}

			return false;

		}

	}

	WebView webview;

	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the web view's history first and falls back to the default behaviour, which
		// finishes the screen, only when there is nothing left to go back to.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The database opened in onCreate for Jump To is closed with the screen.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

}
