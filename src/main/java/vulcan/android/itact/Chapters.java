/*
 * Shows the chapter list from the it_chapter table and routes the user to the other screens.
 * onCreate opens the database through DatabaseHelper, queries every chapter and binds the cursor
 * to MySimpleCursorAdapter, which restyles each row from Settings values every time it is drawn.
 * An ActivitySwipeDetector on the list sets the shared click flag on each finger lift, and
 * onListItemClick opens a chapter only when that flag is true. The options menu opens other
 * screens or a Jump To dialog that looks up a section id in it_section. The database and chapter
 * cursor stay open until onDestroy.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.TextView;

public class Chapters extends ListActivity {
	/**
	 * Menu ids must stay distinct, because onOptionsItemSelected tells the items apart only by
	 * these values.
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

	private static final String TAG = "QUERY Activity";
	protected TextView chapterId;
	protected TextView chapterTitle;
	protected ListAdapter adapter;
	protected ListView result;
	/**
	 * Set by ActivitySwipeDetector on each finger lift and read by onListItemClick: true after a
	 * short tap or a left-to-right swipe, false after any other swipe.
	 */
	public boolean click = false;
	private SQLiteDatabase db;
	private Cursor cursor;
	private Cursor cur;
	Context context;
	private DisplayMetrics metrics;
	/**
	 * Display settings copied from Settings in getView and passed as extras when the Settings
	 * screen is opened; they stay 0 until the first row is drawn.
	 */
	public int spinnerVal;
	public int spinner3Val;
	public int seek1Val;
	public int seek2Val;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenu switches between the chapter and section views; the remaining items open
		// separate screens.
		SubMenu menu2 = menu.addSubMenu("View Act");
		menu2.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
		menu2.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");

		 menu.add(0, MENU_Notification, 0, "Latest Updates");

		menu.add(0,MENU_ITATChapter,0,"ITAT Judgments");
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
		switch (item.getItemId()) {
		case MENU_ADD:
			break;

		case MENU_JUMPTO:

			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("JumpTo Section:");
				final EditText input = new EditText(this);

				// Only letters, digits, space and hyphen can be typed, and the keyboard is asked
				// for capitals, though the text is upper-cased before the query anyway.
				input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
				input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				input.setHint("Ex: 80G");
				builder.setView(input);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (input.getText().length() > 0) {
							String search_data = input.getText() + "";
							search_data = search_data.toLowerCase().trim();
							// plain numbers refer to sections, other kinds are named explicitly
							if (search_data.indexOf("rule") < 0 && search_data.indexOf("schedule") < 0 &&
								search_data.indexOf("appendix") < 0 && search_data.indexOf("appi") < 0
									) {
								// Example: "80g" has no keyword, becomes "SECTION 80g" and is
								// queried as "SECTION 80G"; "rule 5" is kept as it is and queried
								// as "RULE 5".
								search_data = "SECTION " + search_data;
							}
			  				Log.d("search", search_data);
							// The match is exact, so any difference from the stored sectionid,
							// such as a doubled inner space, finds no row and shows the error
							// alert.
							cursor = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?",
												new String[] { "" + search_data.toUpperCase() });
							int id = 0;
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								// Only the first matching row is used; an id of 0 or less opens
								// nothing and shows no alert.
								id = Integer.parseInt(cursor.getString(cursor
										.getColumnIndex("_id")));
								if (id > 0) {
									final Intent intent = new Intent(Chapters.this,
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

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				builder.show();
				// Showing the dialog returns at once through the shared return true at the end;
				// the lookup runs later, in the Ok listener.
				break;
			}

		case MENU_SEARCH: {

			startActivity(new Intent(this, Search.class));
			return true;
		}
		case MENU_Notification: {

			startActivity(new Intent(this, Notification.class));
			return true;
		}
		case MENU_ABOUTUS: {

			startActivity(new Intent(this, AboutUs.class));
			return true;
		}
		case MENU_SETTINGS: {
			final Intent intent = new Intent(Chapters.this, Settings.class);
			intent.putExtra("SPINNER_VALUE", spinnerVal);
			intent.putExtra("SPINNER3_VALUE", spinner3Val);
			intent.putExtra("SEEKBAR1_VALUE", seek1Val);
			intent.putExtra("SEEKBAR2_VALUE", seek2Val);
			startActivity(intent);
			return true;
		}
		case MENU_ITATChapter: {
			startActivity(new Intent(this, ITATChapters.class));
			return true;
		}
		case MENU_VIEW_CHAPTERS: {
			// already showing chapters
			return true;
		}
		case MENU_VIEW_SECTIONS: {
			startActivity(new Intent(this, Sections.class));
			return true;
		}
		case MENU_HELP: {

			startActivity(new Intent(this, Help.class));
			return true;
		}
		case MENU_EXIT: {

			new AlertDialog.Builder(this)
					.setTitle("Exit")
					.setMessage("Do you want to Exit?")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Sends the whole task to the background rather than finishing
									// the activity, so onDestroy does not run here and the
									// database stays open.
									Chapters.this.moveTaskToBack(true);
								}

							}).setNegativeButton("No", null).show();
			return true;
		}
		default:
			// Unknown ids return false so the framework can handle them elsewhere.
			return false;
		}

		return true;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
 		
  		super.onCreate(savedInstanceState);
    	setContentView(R.layout.sections);

		// show the legacy overflow menu button on devices without a menu key
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			try {
				// The flag is looked up by reflection, so a platform without the field throws
				// NoSuchFieldException, which is ignored and leaves the window unchanged.
				getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			} catch (NoSuchFieldException ex) {
			} catch (IllegalAccessException e) {
				Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
			}
		}

		TextView tv = (TextView) findViewById(R.id.path);
		tv.append("CHAPTERS");


		context = getApplicationContext();
				
		// open sqlite database
		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		// This handle serves both the Jump To query and the chapter cursor, and it is closed in
		// onDestroy.
		db = mDbHelper.getWritableDatabase();

		 cur = db.rawQuery("SELECT * FROM it_chapter", null);

 		 ListView lv = (ListView) findViewById (android.R.id.list);
		 // onListItemClick depends on the click flag this listener sets, so the list must have it
		 // attached for any chapter to open.
		 lv.setOnTouchListener (new ActivitySwipeDetector(Chapters.this));

        adapter =
			new MySimpleCursorAdapter(
				this,
				R.layout.chapters,
				cur,
				new String[] {
					"chapterid", "title"
				},
				new int[] {
					R.id.chapterid, R.id.title
				}
			);

        lv.setAdapter(adapter);
        // The activity also manages this cursor's lifecycle, and onDestroy closes it explicitly as
        // well.
        startManagingCursor(cur);
    }
 
    /**
     * Fills each chapter row by hand in getView instead of using the from/to mapping, so it can
     * apply the user's text size, typeface and colours.
     */
    public class MySimpleCursorAdapter extends SimpleCursorAdapter {
        private Cursor Curs;
        Context lcontext;
      	boolean changed;
		private LayoutInflater mInflater;
		private Context context;
		private DisplayMetrics metrics_;

		public MySimpleCursorAdapter(
			Context context,
			int layout,
			Cursor c, 
			String[] from, 
			int[] to) {
			super(context, layout, c, from, to); 
			this.context = context;
			this.mInflater =
				(LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
				);
			this.metrics_ = metrics;
			Curs = c;
			lcontext = context;
		}
 
		public View getView(final int position, View convertView, ViewGroup parent) {
	 		Holder holder = null;
			String pos = Integer.toString(position);
			
			// Settings are read again for every row, so changes made on the Settings screen show
			// on the next redraw, and the same values refresh the activity fields sent back to
			// Settings.
			seek1Val = Settings.getSeekValue("seek1");
			seek2Val = Settings.getSeekValue("seek2");
			spinnerVal = Settings.getSpinnerValue("spinner2");
			spinner3Val = Settings.getSpinnerValue("spinner3");
			Log.i("SEEK1 VALUE", Integer.toString(seek1Val));
			Log.i("SEEK2 VALUE", Integer.toString(seek2Val));
			Log.i("SPINNER VALUE", Integer.toString(spinnerVal));
			Log.i("SPINNER3 VALUE", Integer.toString(spinner3Val));

			Typeface tf= null;
	    	// Values 0 to 4 pick a typeface; any other value leaves tf null.
	    	if(spinner3Val == 0)
	    		tf=Typeface.DEFAULT;
	    	else if(spinner3Val == 1)
	    		tf=Typeface.DEFAULT_BOLD;
	    	else if(spinner3Val == 2)
	    		tf=Typeface.MONOSPACE;
	    	else if(spinner3Val == 3)
	    		tf=Typeface.SANS_SERIF;
	    	else if(spinner3Val == 4)
	    		tf=Typeface.SERIF;
	    	
			// With a spinner2 value other than 0 or 1, both colours are 0, which is fully
			// transparent ARGB. The defaults give white on black.
			int color = Color.WHITE;
			int bg_color = Color.BLACK;
	    	if(spinnerVal == 0){
	    		color = Color.WHITE;
				bg_color = Color.BLACK;
	    	}
		    else if(spinnerVal == 1) {
	    		color = Color.BLACK;
				bg_color = Color.WHITE;
	    	}
		    else {
	    		color = 0;
				bg_color = 0;
	    	}

			Log.i("POS", pos);
			// getItem returns the adapter's cursor already moved to this position, so the column
			// reads below come from this row.
			Cursor c = (Cursor) this.getItem(position);
	        
	        // A recycled row reuses the Holder stored in its tag, which skips the findViewById
	        // lookups.
	        if (convertView == null) {
				Log.i("View", "Inside View Null");
				convertView = mInflater.inflate(R.layout.chapters, null);
				holder = new Holder();
	            holder.textview1 = (TextView)convertView.findViewById(R.id.chapterid);
	            holder.textview2 = (TextView)convertView.findViewById(R.id.title);
	            convertView.setTag(holder);
			} 
			else{
				holder = (Holder) convertView.getTag();
			}


			String chapter = c.getString(c.getColumnIndex("chapterid"));
			String title = c.getString(c.getColumnIndex("title"));

			holder.textview1.setText(chapter);
			holder.textview2.setText(title);
			// Sizes use the seek values directly in TextView's default scaled-pixel unit; only the
			// id view gets the text colour, while the background colour covers the whole row.
			holder.textview1.setTextSize(seek1Val);
			holder.textview1.setTypeface(tf);
			holder.textview1.setTextColor(color);
			holder.textview2.setTextSize(seek2Val);
			holder.textview2.setTypeface(tf);
	        convertView.setBackgroundColor(bg_color);
	        return convertView;
		}   
        
	     private class Holder {
	            public TextView textview1;
				public TextView textview2;
		 }

    }
  
	@Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
		
		Log.i("click", Boolean.toString(click));
		// The touch listener runs before the list's own click handling because it returns false
		// without consuming the event, so the flag already reflects this lift.
		if(click){
			final Intent intent = new Intent(this, ChapterSection.class);
			Cursor c = (Cursor) adapter.getItem(position);
			// The chapter's _id, not its displayed chapterid, is passed on as CHAPTER_ID.
			int chapter_id = c.getInt(c.getColumnIndex("_id"));
			intent.putExtra("CHAPTER_ID", chapter_id);
			startActivity(intent);
		}
     }
    
	/**
	 * Shows a modal message that can be closed only with its OK button.
	 */
	public void alert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Chapters.this);
		builder.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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

 	/**
 	 * Closes the chapter cursor before the database it was read from.
 	 */
 	protected void onDestroy() {
	 	if (cur != null) {
	 		cur.close();
	 	}

	 	if(db != null){
		 	db.close();
		}

		super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
	}

    public class ActivitySwipeDetector implements View.OnTouchListener {

        static final String logTag = "ActivitySwipeDetector";
        protected Activity activity;
		/**
		 * Minimum movement in pixels along either axis for a gesture to count as a swipe.
		 */
		static final int MIN_DISTANCE = 200;

        private float downX, downY, upX, upY;



        public ActivitySwipeDetector(Activity activity){
            this.activity = activity;
        }

        public void onRightToLeftSwipe(){
            click = false;
        }

        public void onLeftToRightSwipe(){

			Log.i(logTag, "LeftToRightSwipe!");
            click = true;

        }

        public void onTopToBottomSwipe(){

			Log.i(logTag, "onTopToBottomSwipe!");
            click = false;
        }

        public void onBottomToTopSwipe(){
			Log.i(logTag, "onBottomToTopSwipe!");
            click = false;
        }

        public boolean onTouch(View v, MotionEvent event) {

            switch(event.getAction()){
                // ACTION_DOWN only records the start point; returning false here and below lets
                // the list go on scrolling and clicking normally.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();

                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Deltas are start minus end, so a negative deltaX means the finger moved
                    // right and a negative deltaY means it moved down.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal or vertical?
                    if(Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE){

                        // left or right
                        if(deltaX < -MIN_DISTANCE) { this.onLeftToRightSwipe(); return false; }
                        // Horizontal tests run before vertical ones, so a diagonal lift such as
                        // deltaX -250 with deltaY 300 has already counted as left-to-right.
                        if(deltaX > MIN_DISTANCE) { this.onRightToLeftSwipe(); return false; }

                        // top or down
                        if(Math.abs(deltaY) > MIN_DISTANCE){
                            // Reached only when horizontal movement is within 200 pixels; for
                            // example, deltaY -300 is a top-to-bottom swipe.
                            if(deltaY < 0) { this.onTopToBottomSwipe(); return false; }
                            if(deltaY > 0) { this.onBottomToTopSwipe(); }
                            return false;
                        }
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                        click = false;
                        return false;
                    }

                    // a short move counts as a tap on the list item
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    // Example: a lift 30 pixels right of the press with little vertical movement
                    // gives deltaX -30, under the threshold on both axes, so it counts as a tap.
                    click = true;
                    return false; // We don't consume the event
                }
            }
	    return false;
	    }
    }

}
