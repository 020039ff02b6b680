/*
 * Runs a two-pass search over the act's sections and lists the results, with an options menu that
 * opens the app's other screens. search() reads the query and starts a worker thread. That thread
 * first matches section titles and ids in the it_section table. It then scans the asset file named
 * by each row's fourth column for any word of the query. Finally it queries the rows whose link is
 * among the matching files, leaving out rows already found. The worker shares cursor and cur1 with
 * a main-thread Handler, which merges them and shows them through MySimpleCursorAdapter, styled
 * from Settings. A row tap opens SectionPage only when the swipe detector has just set click to
 * true.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;

public class Search extends ListActivity {

	protected EditText searchBox;
	/**
	 * Trimmed query from the last search; also forwarded to SectionPage as SEARCH_TEXT when a
	 * result is opened.
	 */
	protected String searchText;
	protected SQLiteDatabase db;
	/**
	 * Rows whose title or section id match the query; filled by the worker thread and shown first
	 * in the merged list.
	 */
	protected Cursor cursor;
	/**
	 * Walks every it_section row to collect file names; closed as soon as the names are read.
	 */
	protected Cursor cur;
	/**
	 * Rows found only through the contents of their asset files; shown after cursor in the merged
	 * list.
	 */
	protected Cursor cur1;
	/**
	 * Used only by the Jump To dialog's lookup.
	 */
	protected Cursor cur2;
	protected Cursor ftncur;
	/**
	 * Rebuilt on each search; the previous one is closed first.
	 */
	protected MergeCursor mergeCursor;
	protected ListAdapter adapter;
	public ListView listView;
	/**
	 * Gates onListItemClick; the swipe detector sets it on each touch release, so only taps and
	 * left-to-right swipes open a row.
	 */
	public boolean click = false;
	private ProgressDialog dialog;
	private DisplayMetrics metrics;
	/**
	 * Display settings read from Settings' static getters; forwarded as extras when the Settings
	 * screen opens.
	 */
	public int seek1Val;
	public int seek2Val;
	public int spinnerVal;
	public int spinner3Val;
	private GoogleApiClient client;

	/**
	 * Item ids passed to menu.add and matched in onOptionsItemSelected.
	 */
	private final int MENU_ADD = 1;
	private final int MENU_JUMPTO = 2;
	private final int MENU_SEARCH = 3;
	private final int MENU_ABOUTUS = 4;
	private final int MENU_HELP = 5;
	private final int MENU_SETTINGS = 6;
	private final int MENU_EXIT = 7;
	private final int MENU_VIEW_CHAPTERS = 8;
	private final int MENU_VIEW_SECTIONS = 9;
	private final int MENU_ITATChapter = 10;
	private final int MENU_Notification = 11;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Groups the two act views under one "View Act" entry.
		SubMenu subMenu1 = menu.addSubMenu("View Act");
		subMenu1.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
		subMenu1.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");

		menu.add(0, MENU_Notification, 0, "Latest Updates");
		menu.add(0, MENU_ITATChapter, 0, "ITAT Judgments");

		menu.add(0, MENU_JUMPTO, 0, "Jump To");
		menu.add(0, MENU_SEARCH, 0, "Search");
		menu.add(0, MENU_SETTINGS, 0, "Settings");
		menu.add(0, MENU_ABOUTUS, 0, "About Us");
		menu.add(0, MENU_HELP, 0, "Contact Us");
		menu.add(0, MENU_EXIT, 0, "Exit");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case MENU_VIEW_SECTIONS:
			startActivity(new Intent(this, Sections.class));
			return true;

		case MENU_VIEW_CHAPTERS:
			startActivity(new Intent(this, Chapters.class));
			return true;

		case MENU_Notification:
			startActivity(new Intent(this, Notification.class));
			return true;

		case MENU_ITATChapter:
			startActivity(new Intent(this, ITATChapters.class));
			return true;

		case MENU_ADD:

			break;
		case MENU_JUMPTO:
			// View Section
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("JumpTo Section:");

			final EditText input = new EditText(this);
			// Restricts typing to ASCII letters, digits, space and hyphen.
			input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
			input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			input.setHint("Ex: 80G");
			alert.setView(input);

			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (input.getText().length() > 0) {
								// A bare number gets the "SECTION " prefix, so "80g" becomes
								// "SECTION 80G" after uppercasing. Input containing rule,
								// schedule, appendix or appi is looked up as typed, so "rule 5"
								// becomes "RULE 5".
								String section = input.getText().toString().toLowerCase().trim();
								if (section.indexOf("rule") < 0 && section.indexOf("schedule") < 0 && section.indexOf("appendix") < 0 && section.indexOf("appi") < 0) {
									section = "SECTION " + section;
								}
								Log.d("search", section);
								cur2 = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[] { section.toUpperCase() });

								if (cur2 != null && cur2.getCount() > 0) {
									cur2.moveToFirst();
									// The _id is read as text and parsed; only a positive id opens
									// the section page.
									int sectionId = Integer.parseInt(cur2.getString(cur2.getColumnIndex("_id")));
									if (sectionId > 0) {
										Intent i = new Intent(Search.this, SectionPage.class);
										i.putExtra("SECTION_ID", sectionId);
										startActivity(i);
									}
								} else {
									alert("Enter Correct Section!!!");
								}
								cur2.close();
							} else {
								alert("Enter Some Section!!!");
							}
						}
					});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			alert.show();
			break;

		case MENU_ABOUTUS:
			startActivity(new Intent(this, AboutUs.class));
			return true;

		case MENU_EXIT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit")
					.setMessage("Do you want to Exit?")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Moves the task to the background instead of finishing the activity.
							moveTaskToBack(true);
						}

					})
					.setNegativeButton("No", null).show();
			return true;

		case MENU_HELP:
			startActivity(new Intent(this, Help.class));
			return true;

		case MENU_SEARCH:
			startActivity(new Intent(this, Search.class));
			return true;

		case MENU_SETTINGS:
			Intent i = new Intent(this, Settings.class);
			// Current values are read fresh so the Settings screen opens showing them.
			seek1Val = Settings.getSeekValue("seek1");
			seek2Val = Settings.getSeekValue("seek2");
			spinnerVal = Settings.getSpinnerValue("spinner2");
			spinner3Val = Settings.getSpinnerValue("spinner3");
			i.putExtra("SPINNER_VALUE", spinnerVal);
			i.putExtra("SPINNER3_VALUE", spinner3Val);
			i.putExtra("SEEKBAR1_VALUE", seek1Val);
			i.putExtra("SEEKBAR2_VALUE", seek2Val);
			startActivity(i);
			return true;

		default:
			return false;
		}
		// Reached by MENU_ADD and MENU_JUMPTO, which break rather than return, so both still
		// report the item as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		// Without a hardware menu key, the FLAG_NEEDS_MENU_KEY window flag is looked up by
		// reflection so an overflow menu button is shown. Android versions lacking the field throw
		// NoSuchFieldException, which is ignored.
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			try {
				getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			} catch (NoSuchFieldException e) {
				// Ignore since this field won't exist in most versions of
				// Android
			} catch (IllegalAccessException e) {
				Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
			}
		}

		DatabaseHelper dbh = new DatabaseHelper(this);
		// Shared by the dialog, the worker thread and the adapter path; closed in onDestroy.
		db = dbh.getWritableDatabase();

		this.searchBox = (EditText) findViewById(R.id.searchText);
		this.listView = (ListView) findViewById(android.R.id.list);

		ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
		// The detector sees each touch before the list's click handling, so click is set before
		// onListItemClick runs.
		listView.setOnTouchListener(swipe);

		searchBox.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same search as the on-screen button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(listView);
					return true;
				}
				return false;
			}
		});

		// App Indexing API client
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views the worker thread must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i("Done", "Done()");
			// Both passes empty means nothing matched. The list is still rebuilt below, so the old
			// results are cleared.
			if (cursor.getCount() == 0 && cur1.getCount() == 0) {
				Log.i("Done", "NO Results found");
				alert("No Results Found!!!");
			}
			
			// Closing a MergeCursor also closes the cursors it wraps, which releases the previous
			// search's cursor and cur1.
			if (mergeCursor != null) {
				mergeCursor.close();
			}
			mergeCursor = new MergeCursor(new Cursor[] { cursor, cur1 });
			
			// Binds sectionid to the chapterid view and title to the title view, using the same
			// row layout as the chapters list.
			adapter = new MySimpleCursorAdapter(Search.this, R.layout.chapters, mergeCursor, new String[] { "sectionid", "title" }, new int[] { R.id.chapterid, R.id.title });
			setListAdapter(adapter);
			listView.setAdapter(adapter);

			dialog.dismiss();
			Log.i("Done", "Dialog Dismiss!!!");
		}
	};

	/**
	 * Takes a View so it can serve as a layout onClick handler; the editor listener passes
	 * listView.
	 */
	public void search(View v) {
		searchText = searchBox.getText().toString().trim();
		
		if (searchText.length() > 0) {
			hideSoftKeyboard();
			// Indeterminate progress dialog shown until the handler finishes binding the results.
			dialog = ProgressDialog.show(Search.this, "", "Searching.. Please wait...", true);
			
			new Thread() {
				public void run() {
					
					try {

						// Matches against the title and section id joined by a space. SQLite's
						// LIKE ignores ASCII case, so "80g" finds a row whose sectionid is
						// "SECTION 80G".
						cursor = db.rawQuery("SELECT _id,sectionid,title FROM it_section WHERE  title || ' ' || sectionid LIKE ?", new String[] { "%" + searchText + "%" });

						int count = cursor.getCount();
						// Collects the _id of every direct match so the second pass can exclude
						// them.
						int[] rowIds = new int[count];
						if (cursor.moveToFirst()) {
							int index = 0;
							do {
								rowIds[index] = Integer.parseInt(cursor.getString(0));
								index++;
							} while (cursor.moveToNext());
						}

						Log.i("Cursor Count", Integer.toString(count));
						String rows = "";

						// Builds a quoted, comma-separated list for an SQL IN clause: ids 5 and 12
						// give "'5','12'".
						for (int i = 0; i < count; i++) {
							Log.i("Row id", Integer.toString(rowIds[i]));
							if (rows == "") {
								rows = "'" + rowIds[i] + "'";
							} else {
								rows = rows + "," + "'" + rowIds[i] + "'";
							}
							Log.i("Row IDs", rows);
						}

						String filename = null;
						String files = null;
						AssetManager am = getAssets();
						
						// Reads the fourth column (index 3) of every row; these values name files
						// under the Files/ asset folder and are later matched against link.
						cur = db.rawQuery("SELECT * FROM it_section", null);
						int t = cur.getCount();
						String[] section = new String[t];
						cur.moveToFirst();
						for (int a = 0; !cur.isAfterLast(); a++) {
							section[a] = cur.getString(3);
							cur.moveToNext();
						}
						cur.close();
						
						for (int i = 0; i < t; i++) {
							filename = section[i];

							// Read text from file
							try {
								InputStream is = am.open("Files/" + filename);
								// Sizes the buffer from available() and reads the asset in one
								// call.
								int size = is.available();
								byte[] buffer = new byte[size];
								is.read(buffer);
								is.close();
								String text = new String(buffer);

								// Stop at the first search word found in the file
								int index = -1;
								// The query is split on whitespace and a file matches if any one
								// word occurs, so "house property" matches a file containing only
								// "property". The loop stops at the first hit.
								String ss[] = searchText.toLowerCase().split("\\s+");
								for (int j = 0; j < ss.length; j++) {
									index = text.toLowerCase().indexOf(ss[j]);
									if (index >= 0) {
										break;
									}
								}

								if (index >= 0) {
									// Same quoted list format as rows, built from the names of
									// matching files.
									if (files == null) {
										files = "'" + section[i] + "'";
									} else {
										files = files + "," + "'" + section[i] + "'";
									}
									Log.i(getPackageName(), files);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						// Excluding the first pass's ids keeps a row from appearing twice in the
						// merged list.
						cur1 = db.rawQuery("SELECT * FROM it_section where link in (" + files + ") and _id not in (" + rows + ")", null);

					} catch (java.lang.Exception ex) {

					}

					// Hands control back to the main thread, where the two cursors are merged and
					// shown.
					handler.sendEmptyMessage(0);
					dialog.dismiss();
                                     
				}

			}.start();
			
		} else {
			Log.i("Done", "Enter Keyword to search..");
			alert("Enter Keyword to search!!!");
		}
	}

	/**
	 * Shows a modal message that only its OK button dismisses.
	 */
	public void alert(String err) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setMessage(err).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}

		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("click", Boolean.toString(click));

		if (click) {
			Intent intent = new Intent(this, SectionPage.class);
			// The adapter returns its cursor moved to this row of the merged results.
			Cursor cur = (Cursor) adapter.getItem(position);
			intent.putExtra("SECTION_ID", cur.getInt(cur.getColumnIndex("_id")));
			intent.putExtra("SEARCH_TEXT", searchText);
			startActivity(intent);
		}

	}
	
	/**
	 * Cursor adapter that styles each row from the current Settings values.
	 */
	public class MySimpleCursorAdapter extends SimpleCursorAdapter {
		private LayoutInflater mInflater;
		Context lcontext;
		private Context context;
		boolean changed;
		private Cursor Curs;
		private DisplayMetrics metrics_;

		public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			metrics_ = metrics;
			Curs = c;
			lcontext = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String pos = Integer.toString(position);

			// Settings are re-read on every bind, so changes apply as rows are redrawn.
			seek1Val = Settings.getSeekValue("seek1");
			seek2Val = Settings.getSeekValue("seek2");
			spinnerVal = Settings.getSpinnerValue("spinner2");
			spinner3Val = Settings.getSpinnerValue("spinner3");

			Log.i("SEEK1 VALUE", Integer.toString(seek1Val));
			Log.i("SEEK2 VALUE", Integer.toString(seek2Val));
			Log.i("SPINNER VALUE", Integer.toString(spinnerVal));
			Log.i("SPINNER3 VALUE", Integer.toString(spinner3Val));

			Holder holder;

			Typeface tf = null;
			// Values 0 to 4 pick a typeface; any other value leaves tf null.
			if (spinner3Val == 0) {
				tf = Typeface.DEFAULT;
			} else if (spinner3Val == 1) {
				tf = Typeface.DEFAULT_BOLD;
			} else if (spinner3Val == 2) {
				tf = Typeface.MONOSPACE;
			} else if (spinner3Val == 3) {
				tf = Typeface.SANS_SERIF;
			} else if (spinner3Val == 4) {
				tf = Typeface.SERIF;
			}

			int bgcolor = 0;
			int fgcolor = 0;
			// 0 gives white text on black and 1 black text on white. Other values make both
			// colours transparent. Only textview1 gets the foreground colour; textview2 keeps its
			// layout colour.
			if (spinnerVal == 0) {
				bgcolor = Color.BLACK;
				fgcolor = Color.WHITE;
			} else if (spinnerVal == 1) {
				bgcolor = Color.WHITE;
				fgcolor = Color.BLACK;
			} else {
				bgcolor = Color.TRANSPARENT;
				fgcolor = Color.TRANSPARENT;
			}

			Log.i("POS", pos);
			Cursor c = (Cursor) this.getItem(position);
			String res = c.getString(c.getColumnIndex("sectionid"));
			Log.i("RES", res);

			// New rows are inflated once and cache their two text views in a Holder; recycled rows
			// reuse them.
			if (convertView == null) {
				Log.i("View", "Inside View Null");
				convertView = mInflater.inflate(R.layout.chapters, null);
				holder = new Holder();
				holder.textview1 = (TextView) convertView.findViewById(R.id.chapterid);
				holder.textview2 = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			
			holder.textview1.setText(c.getString(c.getColumnIndex("sectionid")));
			holder.textview2.setText(c.getString(c.getColumnIndex("title")));
			holder.textview1.setTextSize(seek1Val);
			holder.textview1.setTypeface(tf);
			holder.textview1.setTextColor(fgcolor);
			holder.textview2.setTextSize(seek2Val);
			holder.textview2.setTypeface(tf);
			convertView.setBackgroundColor(bgcolor);

			return convertView;
		}

		private class Holder {
			public TextView textview1;
			public TextView textview2;
		}

	}
	
	/**
	 * Describes a completed view of the search page. onStart and onStop each build their own copy.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Search Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before the view starts; onStop ends it before disconnecting.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the search cursors and the database opened in onCreate.
		if (cursor != null) {
			cursor.close();
		}
		if (cur != null) {
			cur.close();
		}
		if (cur1 != null) {
			cur1.close();
		}
		if (db != null) {
			db.close();
		}

		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}

	/**
	 * Sorts each touch on the list into a tap or a swipe by comparing the down and up points, and
	 * sets click to match.
	 */
	public class ActivitySwipeDetector implements OnTouchListener {

		static final String logTag = "ActivitySwipeDetector";

		protected Activity activity;
		/**
		 * Threshold in the same units as MotionEvent coordinates; movement of 200 or less on an
		 * axis does not count as a swipe.
		 */
		static final int MIN_DISTANCE = 200;
		private float downX, downY, upX, upY;

		public ActivitySwipeDetector(Activity activity) {
			this.activity = activity;
		}

		public void onRightToLeftSwipe() {
			Log.i(logTag, "RightToLeftSwipe!");
			click = false;
			// A right-to-left swipe closes this screen.
			finish();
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
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Down minus up, so a negative deltaX means the finger moved right. Down at x=50
				// and up at x=400 gives -350, a left-to-right swipe.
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
					// Both axes moved 200 or less, for example deltaX 30 and deltaY 40, so the
					// touch counts as a tap and enables the click.
					click = true;
					return false; // We don't consume the event
				}
				// swipe vertical?
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						// Reached only when horizontal movement is at most 200 and vertical
						// movement is over 200. Vertical swipes disable the click so scrolling
						// does not open a row.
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
					return false; // We don't consume the event
				}

				return false;
			}
			}
			return false;
		}

	}

}
