/*
 * Shows one row of the notification table, picked by the SECTION_ID extra, with its meta title,
 * title, description and link, and sets that row's read column to 0. onCreate opens the database,
 * loads the row and builds full_text; onCreateOptionsMenu, which the framework calls after
 * onCreate, passes meta_title and full_text to the share provider. dispatchTouchEvent sends
 * touches to SwipeGestureDetector, and a swipe starts a new instance of this activity for the
 * neighbouring _id. The Jump To dialog looks a section up in it_section and opens SectionPage. db
 * and cursor stay open for the activity's life and are closed in onDestroy.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.ShareActionProvider;
import android.widget.TextView;

import java.lang.reflect.Field;

public class description extends Activity {
	protected ListView result;
	protected ListAdapter adapter;
	public boolean click = false;
	private TextView pdf;
	/**
	 * Both are filled in onCreate and read by getDefaultIntent as the share subject and body.
	 */
	protected String meta_title,full_text;
	protected String details, link;
	private ShareActionProvider mShareActionProvider;
	private Cursor cursor;
	private SQLiteDatabase db;
	/**
	 * _id of the shown notification row, taken from SECTION_ID with 0 as default; the swipe
	 * handlers step it by one.
	 */
	protected int notification;
	/**
	 * Ids are Menu.FIRST plus offsets 0 to 10, so all are distinct; MENU_ADD and MENU_SETTINGS are
	 * handled in onOptionsItemSelected but never added to the menu.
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
	    getMenuInflater().inflate(R.menu.menu, menu);
	 
	    // Locate MenuItem with ShareActionProvider
	    MenuItem item = menu.findItem(R.id.share);
	 
	    // Fetch and store ShareActionProvider
	    mShareActionProvider = (ShareActionProvider) item.getActionProvider();
	    // The share intent is built once, from whatever meta_title and full_text hold when the
	    // menu is created.
	    mShareActionProvider.setShareIntent(getDefaultIntent());
	    
        SubMenu sm = menu.addSubMenu("View Act");
        sm.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
		sm.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");
		
		menu.add(0, MENU_Notification, 0, "Latest Updates");
		menu.add(0, MENU_ITATChapter, 0, "ITAT Judgments");
        menu.add(0, MENU_JUMPTO, 0, "Jump To");
        menu.add(0, MENU_SEARCH, 0, "Search");
		menu.add(0, MENU_ABOUTUS, 0, "About Us");
		menu.add(0, MENU_HELP, 0, "Contact Us");
		menu.add(0, MENU_EXIT, 0, "Exit");
		
		return (super.onCreateOptionsMenu(menu));
	}
	
	// Call to update the share intent
	private void setShareIntent(Intent shareIntent) {

        // The provider is only assigned in onCreateOptionsMenu, so calls made before the menu
        // exists are skipped.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }

    }
	private Intent getDefaultIntent() {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_SUBJECT, meta_title);
	    intent.putExtra(Intent.EXTRA_TEXT, full_text);
	    return intent;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases that start an activity return true at once; MENU_ADD and MENU_JUMPTO break to the
		// final return true; unknown ids return false so the framework can handle them.
		switch (item.getItemId()) {
		case MENU_ADD:
			break;
		case MENU_JUMPTO:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("JumpTo Section:");
			final EditText input = new EditText(this);
			// DigitsKeyListener limits typed characters to ASCII letters, digits, space and
			// hyphen.
			String acceptString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -";
			DigitsKeyListener keyListener = DigitsKeyListener.getInstance(acceptString);
			input.setKeyListener(keyListener);
		    // setRawInputType asks for a capitals keyboard without replacing the key listener set
		    // above.
		    input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		    input.setHint("Ex: 80G");
			builder.setView(input);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (input.getText().length() > 0) {
								// Input is lowercased and trimmed; unless it contains rule,
								// schedule, appendix or appi, it gets the prefix "SECTION ".
								// Example: "80g " becomes "SECTION 80g", which is uppercased to
								// "SECTION 80G" for the query.
								String text = "" + input.getText().toString().toLowerCase().trim();
								if (text.indexOf("rule") >= 0 || text.indexOf("schedule") >= 0 || text.indexOf("appendix") >= 0 || text.indexOf("appi") >= 0) {}
								else{
									text = "SECTION " +text;
								}
								Log.d("search",text);
								// sectionid must match exactly; this local cursor hides the field
								// of the same name and is closed below.
								Cursor cursor = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?"
										, new String[]{""+text.toUpperCase()});
								// Only the first matching row is used; its _id is read as a string
								// and parsed.
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									int sec = Integer.parseInt(cursor
											.getString(cursor
													.getColumnIndex("_id")));
									// An _id of 0 or less opens nothing and shows no alert.
									if (sec > 0) {
										Intent intent = new Intent(
												description.this,
												SectionPage.class);
										intent.putExtra("SECTION_ID", sec);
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

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			builder.show();
			break;
		case MENU_SEARCH:
			startActivity(new Intent(this, Search.class));
			return true;
		case MENU_ABOUTUS:
			startActivity(new Intent(this, AboutUs.class));
			return true;
		case MENU_HELP:
			startActivity(new Intent(this, Help.class));
			return true;
		case MENU_EXIT:
			// MENU_EXIT falls through into MENU_SETTINGS, so both return true; exit only sends the
			// task to the back and does not finish the activity.
			moveTaskToBack(true);
		case MENU_SETTINGS:

			return true;

		case MENU_VIEW_CHAPTERS:
			startActivity(new Intent(this, Chapters.class));
			return true;
		case MENU_VIEW_SECTIONS:
			startActivity(new Intent(this, Sections.class));
			return true;
		case MENU_ITATChapter:
			startActivity(new Intent(this, ITATChapters.class));
			return true;
		case MENU_Notification:
			startActivity(new Intent(this, Notification.class));
			return true;
		default:
			return false;
		}
		
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.descripition);
		
		ViewConfiguration config = ViewConfiguration.get(this);
		try{
		// The flag is looked up by reflection; if the field does not exist, NoSuchFieldException
		// is caught below and the window is left unchanged.
		if (!config.hasPermanentMenuKey()) {
		    // Devices without a dedicated menu button: use the hidden FLAG_NEEDS_MENU_KEY flag
		    // to force the legacy overflow menu button.
		
	            Field flagNeedsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
	            getWindow().addFlags(flagNeedsMenuKey.getInt(null));
	          
	        }
		} catch (NoSuchFieldException e) {
	        // ignore: the flag does not exist on this Android version
	    } catch (IllegalAccessException e) {
	        Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
	    }
		notification = getIntent().getIntExtra("SECTION_ID", 0);
		Log.i("debug", ""+ notification);
		db = new DatabaseHelper(this).getWritableDatabase();
		// moveToFirst places the cursor on the row keyed by this _id; the getString reads below
		// use that position.
		cursor = db.rawQuery("select * from notification where _id = ?",
				new String[] { ""+ notification });
		cursor.moveToFirst();
		try {
				SQLiteStatement se = db
						.compileStatement("UPDATE notification set read =? where _id = ?;");
				// Binds read = 0 for this row; any failure is only logged, so the screen still
				// loads.
				se.bindLong(1, 0);
				se.bindLong(2, notification);
				se.executeUpdateDelete();
				Log.i("db", "its read :");
		} catch (Exception e) {
			Log.i("db", "" + e);
		}
		// The detector must exist before dispatchTouchEvent or onTouchEvent use it.
		gestureDetector = new GestureDetector(new SwipeGestureDetector());
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the status bar notification whose id is one below
		// GCMNotificationIntentService.NOTIFICATION_ID.
		notificationManager.cancel(GCMNotificationIntentService.NOTIFICATION_ID-1);
		Log.i("debug id:", "" + GCMNotificationIntentService.NOTIFICATION_ID);
		
		meta_title = cursor.getString(cursor.getColumnIndex("meta_title"));
		((TextView) findViewById(R.id.metatitle)).setText(meta_title);
		
		String title = cursor.getString(cursor.getColumnIndex("title"));
		((TextView) findViewById(R.id.title)).setText(title);
		
		details = cursor.getString(cursor.getColumnIndex("description"));
		
		TextView descriptionView = (TextView) findViewById(R.id.des);
		descriptionView.setText(details);
		gestureDetector = new GestureDetector(new SwipeGestureDetector());
		// ScrollingMovementMethod lets long description text scroll inside its TextView.
		descriptionView.setMovementMethod(new ScrollingMovementMethod());
		
		link = cursor.getString(cursor.getColumnIndex("link"));
		Log.i("debug", link);
		
		
		// String concatenation turns any null column into the text "null" here.
		full_text = meta_title +"\n" + title +"\n" + details +"\n" + link;
		if (link.contains("http://") || link.contains("https://")) {
			pdf = (TextView) findViewById(R.id.url);
			pdf.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
									Intent intent = new Intent(description.this, ITATSearch.class);
									intent.putExtra("URL",link);
									startActivity(intent);
							}

						});

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views get the event first through super; the return value is the detector's, so the
		// event counts as handled only when the detector says so.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	public void alert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	// Swipe Listener
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Reached for touches that no view consumed; falls back to the default handling when the
		// detector returns false.
		if (gestureDetector.onTouchEvent(me)) {
			return true;
		}
		return super.onTouchEvent(me);
	}

	private class SwipeGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Thresholds in pixels: horizontal travel over 120, vertical drift at most 200, horizontal
		 * speed over 200 per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// diff is start x minus end x, so it is positive when the finger moves left.
				// Example: x from 400 to 250 gives diff 150 > 120, a left swipe if the speed is
				// over 200.
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				float diff = e1.getX() - e2.getX();

				if (diffAbs > SWIPE_MAX_OFF_PATH)
					return false;

				// Left swipe
				if (diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftSwipe();

				}
				// Right swipe
				else if (-diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightSwipe();
				}
			} catch (Exception e) {
				// Any exception thrown while reading the events is logged and the fling is
				// ignored.
				Log.e("YourActivity", "Error on gestures");
			}
			// Returns false even after a swipe has been handled.
			return false;
		}
	}

	private void onLeftSwipe() {
		Log.i("onLeftSwipe", "" + (notification-1));
		// Steps back only while the target _id is at least 1; on _id 1 the target 0 is refused.
		if ((notification - 1) >= 1) {
			// Each swipe stacks a new instance and does not finish this one, so Back walks through
			// earlier rows.
			Intent intent = new Intent(description.this, description.class);
			intent.putExtra("SECTION_ID", (notification - 1));
			startActivity(intent);
		}
	}

	private void onRightSwipe() {
		Log.i("onRightSwipe", "" + (notification+1));
		Cursor rows = db.rawQuery("select * from notification",null);
		// The upper bound is the table's row count, not its largest _id. Example: with 5 rows, a
		// swipe on _id 5 targets 6 > 5 and nothing starts.
		if ((notification + 1) <= rows.getCount()) {
			Intent intent = new Intent(description.this, description.class);
			intent.putExtra("SECTION_ID", (notification + 1));
			startActivity(intent);
		}
		rows.close();
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor and database opened in onCreate before the superclass teardown.
		if (cursor != null) {
			cursor.close();
		}
		if(db != null) db.close();
		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}
}
