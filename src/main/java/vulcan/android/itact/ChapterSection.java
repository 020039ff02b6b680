/*
 * Lists the sections of one chapter, read from a SQLite database, and opens a section page when a
 * row is tapped. onCreate reads the chapter id from the launching intent, queries the sections
 * joined to that chapter, and binds them to the list through the adapter and a swipe-detecting
 * touch listener. The adapter reads the display settings again for every row it draws and stores
 * them in this activity's fields, which the Settings menu item then passes on as extras. The swipe
 * listener sets the shared click flag that onListItemClick checks, and a right-to-left swipe
 * closes the screen. The options menu opens a jump-to dialog that looks up a section by its id
 * text using the same database handle that onDestroy closes.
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

import java.lang.reflect.Field;

public class ChapterSection extends ListActivity {
	
	/**
	 * Set in onCreate to the chapter's section rows, then reassigned by the jump-to dialog to its
	 * lookup result; onDestroy closes whichever cursor it refers to last.
	 */
	private Cursor cursor;
	protected ListAdapter adapter;
	private Cursor cur;
	/**
	 * Written by the adapter's getView from Settings each time a row is drawn, so they stay 0
	 * until the first row is shown; the Settings menu item forwards them as extras.
	 */
	public int spinnerVal, spinner3Val, seek1Val, seek2Val;
	/**
	 * Taken from the CHAPTER_ID extra, or 0 when the extra is missing.
	 */
	protected int chapterId;


	private DisplayMetrics metrics;
	private SQLiteDatabase db;
	/**
	 * Set on every touch-up by the swipe listener: true when the finger moved no more than 200
	 * pixels on both axes, false otherwise. onListItemClick opens a section only while it is true.
	 */
	public boolean click = false;
	
	//MENU VAR
	private final int MENU_ADD = 1;
	/**
	 * Item ids passed to Menu.add and matched in onOptionsItemSelected, so each must be distinct.
	 */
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
	
    /**
     * Builds a "View Act" submenu holding two entries, followed by eight top-level items.
     * Returning true makes the menu display.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        // Group with separators using groupID and Sub Menu
    	SubMenu submenu = menu.addSubMenu("View Act");
    	submenu.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
    	submenu.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");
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

    /**
     * Dispatches on the item id. It returns true for the ids it handles and false for any other
     * id, which leaves the item to the framework.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD:
                return true;
            case MENU_JUMPTO:
            	AlertDialog.Builder alert = new AlertDialog.Builder(this);
				
				alert.setTitle("JumpTo Section:");

				// Set an EditText view to get user input 
				
				final EditText input = new EditText(this);
				
				// Limits typed characters to letters, digits, space and hyphen.
				input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
				// Only asks the keyboard for capitals; the text is lowercased below in any case.
				input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				input.setHint("Ex: 80G");
				alert.setView(input);

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Empty input shows an alert instead of running a query.
				if(input.getText().length() > 0) {
					
					String pattern = input.getText().toString().toLowerCase().trim();
					// Unless the text contains rule, schedule, appendix or appi, it gets the
					// prefix "SECTION ". For example, "80g" becomes "section 80g" and is queried
					// as "SECTION 80G", while "schedule ii" is queried as "SCHEDULE II".
					if( (pattern.indexOf("rule") < 0) && (pattern.indexOf("schedule") < 0) && (pattern.indexOf("appendix") < 0) && (pattern.indexOf("appi") < 0) ){
						pattern = "SECTION "+pattern;
					}
					Log.d("search",pattern);
					
				  // Exact match on sectionid, so the uppercased pattern must equal the stored
				  // text.
				  cursor =  db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[] { ""+pattern.toUpperCase() });
				  if(cursor.getCount() > 0) {
					  cursor.moveToFirst();
					  // _id is read as text and parsed. Only a positive id opens SectionPage, and
					  // no matching row shows an alert.
					  int sectionid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
					  if( sectionid > 0 ) {
						  	Intent intent = new Intent(ChapterSection .this, SectionPage.class);
							intent.putExtra("SECTION_ID", sectionid);
							startActivity(intent);
					  }
				  } else {
					  alert("Enter Correct Section!!!");
				  }
				  
				  // Closes the lookup cursor whether or not a row matched.
				  cursor.close();
				 
				} else {
					  alert("Enter Some Section!!!");
				}
				}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  // Canceled.
				}
				});

				alert.show();
            	return true;
            case MENU_VIEW_SECTIONS:
            	Intent i = new Intent(ChapterSection.this, Sections.class);
            	startActivity(i);
            	return true;
            case MENU_VIEW_CHAPTERS:
            	Intent intent = new Intent(ChapterSection.this, Chapters.class);
            	startActivity(intent);
            	return true;
            case MENU_ITATChapter:
            	Intent itat = new Intent(ChapterSection.this, ITATChapters.class);
            	startActivity(itat);
            	return true;
            case MENU_Notification:
            	Intent mNotification = new Intent(ChapterSection.this, Notification.class);
            	startActivity(mNotification);
            	return true;
            case MENU_SEARCH:
            	Intent j = new Intent(ChapterSection.this, Search.class);
            	startActivity(j);
            	return true;
                
            case MENU_ABOUTUS:
            	Intent k = new Intent(ChapterSection.this, AboutUs.class);
            	startActivity(k);
            	return true;
            case MENU_HELP:
            	Intent l = new Intent(ChapterSection.this, Help.class);
            	startActivity(l);
            	return true;
            case MENU_SETTINGS:
            	Intent m = new Intent(ChapterSection.this, Settings.class);
            	m.putExtra("SPINNER_VALUE", spinnerVal);
            	m.putExtra("SPINNER3_VALUE", spinner3Val);
            	m.putExtra("SEEKBAR1_VALUE", seek1Val);
            	m.putExtra("SEEKBAR2_VALUE", seek2Val);
            	startActivity(m);
            	return true;
            case MENU_EXIT:
				new AlertDialog.Builder(this)
				  .setTitle("Exit")
				  .setMessage("Do you want to Exit?")
				  .setIcon(android.R.drawable.ic_dialog_alert)
				  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the whole task to the background rather than finishing this
						// activity.
						ChapterSection.this.moveTaskToBack(true);
					}
				  })
				  .setNegativeButton("No", null)
				  .show();
				  return true;
        }
        return false;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sections);
		
		ViewConfiguration config = ViewConfiguration.get(this);
		// On devices without a hardware menu key, the window flag FLAG_NEEDS_MENU_KEY is read by
		// reflection and added so a legacy overflow button appears. NoSuchFieldException means the
		// platform lacks the field and is ignored.
		if (!config.hasPermanentMenuKey()) {
		    // No Physical menu key - assume need to add legacy overflow button.
		    try {
		        final Field flagNeedsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
		        getWindow().addFlags(flagNeedsMenuKey.getInt(null));
		    } catch (NoSuchFieldException ignore) {
		        // Not a legacy device.
		    } catch (IllegalAccessException e) {
		        Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		    }
		}
	
	   Intent cintent = getIntent();
       chapterId = cintent.getIntExtra("CHAPTER_ID", 0);
	   DatabaseHelper helper = new DatabaseHelper(this);
	   db = helper.getWritableDatabase();
	   // Selects the sections whose chapterid equals the chapterid of the it_chapter row with the
	   // given _id. The _id column is required by the cursor adapter.
	   cursor = db.rawQuery("select it_section._id,it_section.sectionid,it_section.title,it_section.chapterid from it_chapter join it_section ON it_chapter.chapterid = it_section.chapterid where " +
				" it_chapter._id = ?",
				new String[] { ""+chapterId});
	   
	   // The path label names the chapter of the first section row. With none, it stays as it is.
	   TextView txt = (TextView)findViewById(R.id.path);
	   if (cursor.moveToFirst()) {
		   // Appends the chapterid text of the first row to the path label.
		   txt.append(cursor.getString(cursor.getColumnIndex("chapterid")));
	   }
	    		   
	   ListView lv = (ListView) findViewById(android.R.id.list);
	   // The touch listener returns false on every event, so the list still processes presses and
	   // item clicks after it.
	   lv.setOnTouchListener(new ActivitySwipeDetector(this));
	   
	   adapter = new MySimpleCursorAdapter (this, R.layout.chapters,cursor,new String[]{"sectionid","title"},new int[]{R.id.chapterid,R.id.title});
	   lv.setAdapter(adapter);
	   // Lets the activity manage this cursor along with its own lifecycle.
	   startManagingCursor(cursor);
    }
	
	/**
	 * Binds each section row by hand in getView, styling it from the current settings instead of
	 * relying on the column mapping given to the base class.
	 */
	public class MySimpleCursorAdapter  extends SimpleCursorAdapter {

        private Context context;
        private LayoutInflater mInflater;
        private DisplayMetrics metrics_;
        boolean changed;
        private Cursor Curs;
        Context lcontext;
        
        public MySimpleCursorAdapter(Context context,int layout, Cursor c, String[] from, int[] to) {
            super(context,layout, c, from, to);
            this.context = context;
                            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            metrics_ = metrics;
            Curs = c;
            lcontext = context;
            
            
        }
        /**
         * Caches a row's two TextViews in its tag, so recycled rows skip findViewById.
         */
        private class Holder
        {
           public TextView textview1;
           public TextView textview2;
           
        }
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) 
        {
        	String POS = Integer.toString(pos);
        	// Reads all four settings again for every row drawn, so changes show up as rows are
        	// redrawn.
        	seek1Val = Settings.getSeekValue("seek1");
    		seek2Val = Settings.getSeekValue("seek2");
    		spinnerVal = Settings.getSpinnerValue("spinner2");
    		spinner3Val = Settings.getSpinnerValue("spinner3");
    		
    		Log.i("SEEK1 VALUE",Integer.toString(seek1Val));
    		Log.i("SEEK2 VALUE",Integer.toString(seek2Val));
    		Log.i("SPINNER VALUE",Integer.toString(spinnerVal));
    		Log.i("SPINNER3 VALUE",Integer.toString(spinner3Val));
    		
    		Typeface font = null;
    		
    		// Values 0 to 4 choose a typeface; any other value leaves font null.
    		if(spinner3Val == 0)
    		{
    			font = Typeface.DEFAULT;
    		}
    		else if(spinner3Val == 1)
    		{
    			font = Typeface.DEFAULT_BOLD;
    		}
    		else if(spinner3Val == 2)
    		{
    			font = Typeface.MONOSPACE;
    		}
    		else if(spinner3Val == 3)
    		{
    			font = Typeface.SANS_SERIF;
    		}
    		else if(spinner3Val == 4)
    		{
    			font = Typeface.SERIF;
    		}
    		
    		int textColor = 0;
    		int bgcolor = 0;
    		
    		// 0 gives white on black and 1 gives black on white. Any other value leaves both at 0,
    		// which is a fully transparent colour.
    		if(spinnerVal == 0)
    		{
    			textColor = Color.WHITE;
    			bgcolor = Color.BLACK;
    		}
    		else if(spinnerVal == 1)
    		{
    			textColor = Color.BLACK;
    			bgcolor = Color.WHITE;
    		}
    		
    		Log.i("POS",POS);
    		
    		// getItem returns the adapter's cursor positioned at pos, so the reads below come from
    		// that row.
    		Cursor curss = (Cursor) getItem(pos);
    		
    		String entry1 = curss.getString(curss.getColumnIndex("sectionid"));
    		Log.i("RES",entry1);
    		Holder holder = null;
    		
            if(convertView == null) 
            {
            	Log.i("View","Inside View Null");
            	convertView = mInflater.inflate(R.layout.chapters,null);
                holder = new Holder();

            	holder.textview1 = (TextView) convertView.findViewById(R.id.chapterid);
                holder.textview2 = (TextView) convertView.findViewById(R.id.title);
                
                convertView.setTag(holder);
                
            }
            else
            {
            	holder = (Holder) convertView.getTag();
            }
            
            String entry2 = curss.getString(curss.getColumnIndex("title"));
    		
        	holder.textview1.setText(entry1);
			holder.textview2.setText(entry2);
        	// Sizes come from the seek values in scaled pixels. Only the first view gets
        	// textColor; the title keeps the colour from the layout.
        	holder.textview1.setTextSize(seek1Val);
        	holder.textview1.setTypeface(font);
        	holder.textview1.setTextColor(textColor);
        	holder.textview2.setTextSize(seek2Val);
        	holder.textview2.setTypeface(font);
        	convertView.setBackgroundColor(bgcolor);
    		return convertView;
        }
    
    }
	
	/**
	 * Shows a message that cannot be cancelled, so it closes only through its OK button.
	 */
	public void alert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
       // Only passes the change to the base class.
       super.onConfigurationChanged(newConfig); 

    }
	
	//swipe on bottom List
public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    protected Activity activity;
    /**
     * Measured in the view's pixel coordinates, as returned by MotionEvent.getX and getY.
     */
    static final int MIN_DISTANCE = 200;
    private float downX, downY, upX, upY;

    public ActivitySwipeDetector(Activity activity){
        this.activity = activity;
    }

    /**
     * Finishes this activity, returning to the screen below it.
     */
    public void onRightToLeftSwipe(){
        Log.i(logTag, "RightToLeftSwipe!");
        click = false;
        ChapterSection.this.finish();
    }

    public void onLeftToRightSwipe(){
        Log.i(logTag, "LeftToRightSwipe!");
        click = false;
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
            // Records where the press started and returns false so the list still handles the
            // press.
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                return false;
            }
            case MotionEvent.ACTION_UP: {
            	upX = event.getX();
                upY = event.getY();

                // The delta is start minus end, so a positive deltaX means the finger moved left.
                // For example, down at x=500 and up at x=250 gives 250, which is over 200, so the
                // activity finishes.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal or vertical?
                if(Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE){
                    // left or right
                    if(deltaX < -MIN_DISTANCE) { this.onLeftToRightSwipe(); return false; }
                    if(deltaX > MIN_DISTANCE) { this.onRightToLeftSwipe(); return false; }

                    // swipe vertical?
                    if(Math.abs(deltaY) > MIN_DISTANCE){
                        // top or down
                        if(deltaY < 0) { this.onTopToBottomSwipe(); return false; }
                        // Within this branch the absolute value of deltaY exceeds 200 and it is
                        // not negative, so this call always runs here.
                        if(deltaY > 0) { this.onBottomToTopSwipe(); }
                        return false;
                    }
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    click = false;
                    return false;
                }

                // Moves within 200 on both axes count as a tap. For example, down at (100,300) and
                // up at (120,310) gives deltas of -20 and -10, so click becomes true.
                Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                click = true;
                return false; // allow other events like Click to be processed
            }
        }
        return false;
    }
   }
	
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Opens a section only if the last touch-up on the list was a tap.
		if (click)
		{
			Intent intent = new Intent(this, SectionPage.class);
	
			// Passes the tapped row's _id, along with the CHAPTER_ID this activity received (0 if
			// it was missing).
			Cursor c = (Cursor) adapter.getItem(position);
			int scid = c.getInt(c.getColumnIndex("_id"));
			intent.putExtra("SECTION_ID", scid);
			
			Intent j = getIntent();
			int cid = j.getIntExtra("CHAPTER_ID", 0);
			intent.putExtra("CHAPTER_ID", cid);
			
	        startActivity(intent);
		}
		
	}
	
	@Override
	protected void onDestroy() {
	      // Releases the cursor and database opened in onCreate before the base class tears down.
	      if ( cursor != null) {  
	        cursor.close();
	      }
	      if ( db != null) {  
		  db.close();
	      }
	      super.onDestroy();
		Log.i("onDestroy", "onDestroy()");
    }
}
