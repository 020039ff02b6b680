/*
 * Shows the contact page, which is a bundled HTML asset loaded into a WebView, and offers the
 * options menu used to reach the app's other screens. onCreate opens a writable database through
 * DatabaseHelper and keeps it in db until onDestroy closes it. The Jump To dialog uses that handle
 * to turn a typed label into a row id in it_section and then opens SectionPage. A touch listener
 * on the WebView measures each gesture from press to release, and a long right-to-left swipe
 * closes the activity.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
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
import android.widget.EditText;

import java.lang.reflect.Field;

public class Help extends Activity {
	private SQLiteDatabase db;
	private Cursor cursor;
	/**
	 * Set by the swipe detector. It becomes true after a tap-sized movement or a left-to-right
	 * swipe, and false after any other gesture.
	 */
	public boolean click = false;
	/**
	 * These four values are filled from Settings only when the Settings menu item is chosen, so
	 * they hold the values current at that moment.
	 */
	public int seek1Val;
	public int seek2Val;
	public int spinnerVal;
	public int spinner3Val;

	/**
	 * Ids count up from Menu.FIRST. ITATChapters declares the same values.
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

	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu subMenu1 = menu.addSubMenu("View Act");
		subMenu1.add(Menu.NONE, MENU_VIEW_SECTIONS, Menu.NONE, "Sections");
		subMenu1.add(Menu.NONE, MENU_VIEW_CHAPTERS, Menu.NONE, "Chapters");
		menu.add(Menu.NONE, MENU_Notification, Menu.NONE, "Latest Updates");
		menu.add(Menu.NONE, MENU_ITATChapter, Menu.NONE, "Recent Judgment");
		menu.add(Menu.NONE, MENU_JUMPTO, Menu.NONE, "Jump To");
		menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Search");
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
		menu.add(Menu.NONE, MENU_ABOUTUS, Menu.NONE, "About Us");
		menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "Contact Us");
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "Exit");
		return true;
	}

	/**
	 * Cases that start an activity either return true directly or break to the final return true.
	 * Only unknown ids reach default and return false, which leaves them to the framework.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EXIT: {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Exit").setMessage("Do you want to Exit?")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Sends the whole task to the background instead of finishing, so the
							// activity stack is kept.
							moveTaskToBack(true);
						}
					}).setNegativeButton("No", null).show();

			return true;
		}
		case MENU_ITATChapter:
			Intent intent1 = new Intent(this, ITATChapters.class);
			startActivity(intent1);
			break;

		case MENU_Notification:
			Intent intent = new Intent(this, Notification.class);
			startActivity(intent);
			break;

		case MENU_ABOUTUS:
			Intent intent2 = new Intent(this, AboutUs.class);
			startActivity(intent2);
			return true;

		case MENU_HELP:
			Intent intent3 = new Intent(this, Help.class);
			startActivity(intent3);
			return true;

		case MENU_SEARCH:
			Intent intent4 = new Intent(this, Search.class);
			startActivity(intent4);
			return true;

		case MENU_SETTINGS:
			Intent intent5 = new Intent(this, Settings.class);
			// Passing the value to setting screen for init the settings view.
			seek1Val = Settings.getSeekValue("seek1");
			seek2Val = Settings.getSeekValue("seek2");
			spinnerVal = Settings.getSpinnerValue("spinner2");
			spinner3Val = Settings.getSpinnerValue("spinner3");
			// The stored seek bar and spinner values travel as extras so the Settings screen can
			// open with them already selected.
			intent5.putExtra("SPINNER_VALUE", spinnerVal);
			intent5.putExtra("SPINNER3_VALUE", spinner3Val);
			intent5.putExtra("SEEKBAR1_VALUE", seek1Val);
			intent5.putExtra("SEEKBAR2_VALUE", seek2Val);

			startActivity(intent5);
			return true;

		case MENU_JUMPTO:
			AlertDialog.Builder alert1 = new AlertDialog.Builder(this);

			alert1.setTitle("JumpTo Section:");

			// Set an EditText view to get user input
			final EditText input = new EditText(this);
			// Only letters, digits, spaces and hyphens can be typed.
			input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			input.setHint("Ex: 80G");
			alert1.setView(input);

			alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@SuppressWarnings("deprecation")
				public void onClick(DialogInterface dialog, int whichButton) {
					int id1;
					if (input.getText().length() > 0) {
						String sec;
						sec = "" + input.getText().toString().toLowerCase().trim();
						// Input that contains none of rule, schedule, appendix or appi is treated
						// as a section number. Typing 80g becomes section 80g, which is uppercased
						// to SECTION 80G and must equal sectionid exactly. Input such as rule 12
						// is kept as it is and matched as RULE 12.
						if (sec.indexOf("rule") < 0 && sec.indexOf("schedule") < 0 && sec.indexOf("appendix") < 0 && sec.indexOf("appi") < 0)
							sec = "SECTION " + sec;
						Log.d("search", sec);
						// The label is bound as a query parameter rather than joined into the SQL
						// text.
						cursor = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[] { "" + sec.toUpperCase() });
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							// _id is read as a string and parsed. Only a positive id opens
							// SectionPage; any other id closes the dialog with no message.
							id1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
							if (id1 > 0) {
								Intent intent = new Intent(Help.this, SectionPage.class);
								intent.putExtra("SECTION_ID", id1);
								startActivity(intent);
							}
						} else {
							alert("Enter Correct Section!!!");
						}
						// The cursor is closed on both the found and not-found paths, so each Ok
						// press leaves no cursor open.
						cursor.close();
					} else {

						alert("Enter Some Section!!!");
					}
				}
			});

			alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});

			alert1.show();
			break;
		case MENU_ADD:
			break;

		case MENU_VIEW_SECTIONS:
			Intent intent7 = new Intent(this, Sections.class);
			startActivity(intent7);
			return true;

		case MENU_VIEW_CHAPTERS:
			Intent intent6 = new Intent(this, Chapters.class);
			startActivity(intent6);
			return true;

		default:
			return false;
		}

		return true;

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		// On devices without a hardware menu key, the legacy window flag is looked up by name
		// through reflection and added. If the platform has no such field, the exception is
		// ignored and the window keeps its default flags.
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			try {
				Field needsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
				getWindow().addFlags(needsMenuKey.getInt(null));
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
			}
		}
		WebView contentWeb = (WebView) findViewById(R.id.help);
		DatabaseHelper dbHelper = new DatabaseHelper(Help.this);
		// The handle must stay open after onCreate because the Jump To handler queries it later.
		db = dbHelper.getWritableDatabase();

		// The listener always returns false, so the WebView still receives every touch event after
		// the gesture is measured.
		contentWeb.setOnTouchListener(new ActivitySwipeDetector(this));
		contentWeb.loadUrl("file:///android_asset/Files/help.htm");
	}

	/**
	 * setCancelable(false) means only the OK button dismisses the message.
	 */
	public void alert(String st) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(st).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Classifies a gesture by comparing its press and release points against a 200-pixel
	 * threshold. Horizontal movement is checked first, so a diagonal drag past the threshold on
	 * both axes counts as horizontal.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {
		static final String logTag = "ActivitySwipeDetector";

		protected Activity activity;
		static final int MIN_DISTANCE = 200;
		private float downX, downY, upX, upY;

		public ActivitySwipeDetector(Activity activity) {
			this.activity = activity;
		}

		/**
		 * This is the only gesture that does more than set click: it closes the activity.
		 */
		public void onRightToLeftSwipe() {
			Log.i(logTag, "RightToLeftSwipe!");
			click = false;
			Help.this.finish();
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
				return false;
			}

			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Each delta is press minus release, so leftward or upward movement gives a
				// positive value. Pressing at x=500 and lifting at x=250 gives deltaX 250, which
				// exceeds 200 and calls onRightToLeftSwipe.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal or vertical?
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
					// swipe vertical?
					if (Math.abs(deltaY) > MIN_DISTANCE) {
						// top or down
						if (deltaY < 0) {
							// Screen y grows downward, so a negative deltaY means the finger moved
							// down.
							this.onTopToBottomSwipe();
							return false;
						}
						if (deltaY > 0) {
							this.onBottomToTopSwipe();
						}
						return false;
					}
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
					click = false;
					return false;
				}
				// Movement within 200 pixels on both axes counts as a tap.
				Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
				click = true;
				return false;
			}
			}

			return false;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that ended before the database was opened.
		if (db != null)
			db.close();
		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}
}
